/*
 * libGDX pool of BonusItem entities; when no freed item is waiting, obtain builds a new one
 * through newObject.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class BonusItemPool extends Pool<BonusItem> {
	final GameScreen owner;

	BonusItemPool(GameScreen screen) {
		owner = screen;
	}

	protected BonusItem createBonusItem() {
		return new BonusItem();
	}

	@Override
	protected BonusItem newObject() {
		return createBonusItem();
	}
}
