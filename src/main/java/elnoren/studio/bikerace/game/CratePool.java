/*
 * libGDX pool whose newly built crates take variants 1 to 6 in turn; freed crates keep their
 * variant when reused.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class CratePool extends Pool<Crate> {
	final GameScreen owner;

	private int nextVariant = 1;

	CratePool(GameScreen game) {
		owner = game;
	}

	protected Crate createCrate() {
		Crate crate = new Crate(owner, nextVariant);
		// variants cycle through 1..6
		nextVariant++;
		// For example, the seventh crate created gets variant 1 again.
		if (nextVariant > 6) {
			nextVariant = 1;
		}
		return crate;
	}

	@Override
	protected Crate newObject() {
		return createCrate();
	}
}
