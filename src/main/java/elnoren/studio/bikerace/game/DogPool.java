/*
 * libGDX pool that builds new Dog entities with the owning GameScreen when none are free.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class DogPool extends Pool<Dog> {
	final GameScreen owner;

	DogPool(GameScreen screen) {
		owner = screen;
	}

	protected Dog createDog() {
		return new Dog(owner);
	}

	@Override
	protected Dog newObject() {
		return createDog();
	}
}
