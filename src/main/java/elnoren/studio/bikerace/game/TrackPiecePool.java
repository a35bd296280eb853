package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class TrackPiecePool extends Pool<Coin> {
	final GameScreen owner;

	TrackPiecePool(GameScreen screen) {
		owner = screen;
	}

	protected Coin createTrackPiece() {
		return new Coin(owner, owner.coinListener);
	}

	/**
	 * Each new coin is built with the owner's coinListener, read at creation time rather than at
	 * obtain time.
	 */
	@Override
	protected Coin newObject() {
		return createTrackPiece();
	}
}
