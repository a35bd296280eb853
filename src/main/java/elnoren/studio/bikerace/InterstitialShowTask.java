/*
 * Runnable posted to the UI thread that asks AdManager to show the shared interstitial, which
 * appears only once it has loaded; run does not use the held activity.
 */
package elnoren.studio.bikerace;

class InterstitialShowTask implements Runnable {

	private final BikeCatmanRideActivity bikeCatmanRideActivity;

	InterstitialShowTask(BikeCatmanRideActivity bikeCatmanRideActivity) {
		this.bikeCatmanRideActivity = bikeCatmanRideActivity;
	}

    @Override
	public void run() {
		try { AdManager.showInterstitial(); } catch (Exception e) {}
	}
}
