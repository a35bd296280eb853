package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool;

class CoinPool extends Pool<Coin> {
	final GameScreen owner;

	CoinPool(GameScreen screen) {
		owner = screen;
	}

	protected Coin createCoin() {
		return new Coin(owner, owner.cameraFollower);
	}

	/**
	 * Each new coin is built with the owner's camera follower, whose left edge retires the coin;
	 * addCoin attaches the listener.
	 */
	@Override
	protected Coin newObject() {
		return createCoin();
	}
}
