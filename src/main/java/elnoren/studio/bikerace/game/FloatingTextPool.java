/*
 * libGDX pool of floating text actors, each newly created one given the owning GameScreen; freed
 * ones are handed out again first.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class FloatingTextPool extends Pool<FloatingText> {
	final GameScreen owner;

	FloatingTextPool(GameScreen screen) {
		owner = screen;
	}

	protected FloatingText createFloatingText() {
		return new FloatingText(owner);
	}

	@Override
	protected FloatingText newObject() {
		return createFloatingText();
	}
}
