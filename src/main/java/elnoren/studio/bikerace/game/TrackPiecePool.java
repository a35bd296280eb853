package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class TrackPiecePool extends Pool<Coin> {
	final GameScreen owner;

	TrackPiecePool(GameScreen screen) {
		owner = screen;
	}

	protected Coin createTrackPiece() {
		return new Coin(owner, owner.camera2);
	}

	/**
	 * Each new coin is built with the owner's camera follower, whose left edge retires the coin;
	 * addCoin attaches the listener.
	 */
	@Override
	protected Coin newObject() {
		return createTrackPiece();
	}
}
