/*
 * libGDX pool of enemy bullets; each newly built one receives the owning GameScreen, and freed
 * ones are reused first.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class EnemyBulletPool extends Pool<EnemyBullet> {
	final GameScreen owner;

	EnemyBulletPool(GameScreen screen) {
		owner = screen;
	}

	protected EnemyBullet createEnemyBullet() {
		return new EnemyBullet(owner);
	}

	@Override
	protected EnemyBullet newObject() {
		return createEnemyBullet();
	}
}
