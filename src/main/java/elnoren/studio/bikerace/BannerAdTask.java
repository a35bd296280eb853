/*
 * Runnable, posted to the UI thread from BikeCatmanRideActivity.onCreate, that creates a
 * smart-size banner AdView, stores it in the activity's adView field, starts loading it and adds
 * it to the activity's ad container.
 */
package elnoren.studio.bikerace;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

class BannerAdTask implements Runnable {

	private final BikeCatmanRideActivity bikeCatmanRideActivity;

	BannerAdTask(BikeCatmanRideActivity bikeCatmanRideActivity) {
		this.bikeCatmanRideActivity = bikeCatmanRideActivity;
	}

    @Override
	public void run() {
		try {
			bikeCatmanRideActivity.adView = new AdView(bikeCatmanRideActivity);
			bikeCatmanRideActivity.adView.setAdSize(AdSize.SMART_BANNER);
			// The ad unit id comes from the banner string resource and is set before loading
			// starts.
			bikeCatmanRideActivity.adView.setAdUnitId(bikeCatmanRideActivity.getResources().getString(R.string.banner));

			AdManager.loadBanner(bikeCatmanRideActivity.adView);
			// Any exception in these steps is swallowed, so a failure leaves the container without
			// a banner.
			bikeCatmanRideActivity.adContainer.addView(bikeCatmanRideActivity.adView);
		} catch (Exception e) {}
	}
}
