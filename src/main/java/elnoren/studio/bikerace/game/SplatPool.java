/*
 * libGDX pool that builds each new Splat with the owning GameScreen when no freed one remains.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class SplatPool extends Pool<Splat> {
	final GameScreen owner;

	SplatPool(GameScreen screen) {
		owner = screen;
	}

	protected Splat createSplat() {
		return new Splat(owner);
	}

	@Override
	protected Splat newObject() {
		return createSplat();
	}
}
