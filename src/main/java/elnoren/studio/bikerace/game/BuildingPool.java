/*
 * libGDX pool of Building entities; obtain creates a fresh building via newObject whenever no
 * freed one is waiting.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class BuildingPool extends Pool<Building> {
	final GameScreen owner;

	BuildingPool(GameScreen screen) {
		owner = screen;
	}

	protected Building createBuilding() {
		return new Building();
	}

	@Override
	protected Building newObject() {
		return createBuilding();
	}
}
