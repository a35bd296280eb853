package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class VehiclePool extends Pool<Splat> {
	final GameScreen owner;

	VehiclePool(GameScreen screen) {
		owner = screen;
	}

	protected Splat createVehicle() {
		return new Splat(owner);
	}

	/**
	 * Pool creates a splat only when no freed one exists; each splat keeps the owning screen.
	 */
	@Override
	protected Splat newObject() {
		return createVehicle();
	}
}
