// Stand-in for the Google Mobile Ads SDK (not served here): only the members this game calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** A full-screen ad; a loaded one reports loaded, and show() marks it shown and logs it. */
public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;
	private boolean shown;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		Log.i("Ads", "interstitial " + adUnitId + " loaded");
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		shown = true;
		Log.i("Ads", "interstitial " + adUnitId + " shown");
	}
}
