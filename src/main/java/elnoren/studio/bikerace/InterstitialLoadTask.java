/*
 * Runnable that BikeCatmanRideActivity posts to the UI thread to create and load the shared
 * interstitial in AdManager with the activity as context; exceptions are swallowed.
 */
package elnoren.studio.bikerace;

class InterstitialLoadTask implements Runnable {

	private final BikeCatmanRideActivity bikeCatmanRideActivity;

	InterstitialLoadTask(BikeCatmanRideActivity bikeCatmanRideActivity) {
		this.bikeCatmanRideActivity = bikeCatmanRideActivity;
	}

    @Override
	public void run() {
		try { AdManager.loadInterstitial(bikeCatmanRideActivity); } catch (Exception e) {}
	}
}
