package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class ActorPool extends Pool<EnemyBullet> {
	final GameScreen owner;

	ActorPool(GameScreen screen) {
		owner = screen;
	}

	protected EnemyBullet createActor() {
		return new EnemyBullet(owner);
	}

	/**
	 * Pool creates an enemy bullet only when none is free; each one is tied to the owning screen.
	 */
	@Override
	protected EnemyBullet newObject() {
		return createActor();
	}
}
