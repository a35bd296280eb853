/*
 * Static helpers that create, load and show one shared interstitial ad and load banner ads,
 * swallowing any Exception so ad failures do not reach callers.
 */
package elnoren.studio.bikerace;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

	/**
	 * Stays null until loadInterstitial runs; calling showInterstitial before then throws inside
	 * its try block and so does nothing.
	 */
	static InterstitialAd interstitialAd = null;

	public static void showInterstitial() {
		try {
			// The ad is shown only after it has finished loading; otherwise the call does nothing.
			if(interstitialAd.isLoaded()){
		interstitialAd.show();
	}
	} catch (Exception e) {}
	}

	public static void loadInterstitial(Context ctx) {
		try {
	// Create an interstitial ad and load
	interstitialAd = new InterstitialAd(ctx);
	interstitialAd.setAdUnitId(ctx.getString(R.string.full));
	
	AdRequest adRequest = new AdRequest.Builder().build();
	interstitialAd.loadAd(adRequest);

	} catch (Exception e) {}
		}

	public static void loadBanner(AdView boardBannerAd) {
		try {
		AdRequest adRequest = new AdRequest.Builder().build();
		boardBannerAd.loadAd(adRequest);
		} catch (Exception e) {
		}
	}
}
