/*
 * libGDX pool that builds each new Bullet with the owning GameScreen when no freed bullet is
 * available.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class BulletPool extends Pool<Bullet> {
	final GameScreen owner;

	BulletPool(GameScreen screen) {
		owner = screen;
	}

	protected Bullet createBullet() {
		return new Bullet(owner);
	}

	@Override
	protected Bullet newObject() {
		return createBullet();
	}
}
