package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class SpritePool extends Pool<Bullet> {
	final GameScreen owner;

	SpritePool(GameScreen screen) {
		owner = screen;
	}

	protected Bullet createSprite() {
		return new Bullet(owner);
	}

	/**
	 * Pool creates a bullet only when none is free, and each new bullet is bound to the owning
	 * screen.
	 */
	@Override
	protected Bullet newObject() {
		return createSprite();
	}
}
