// Stand-in for the Google Mobile Ads SDK (not served here): only the members this game calls.
package com.google.android.gms.ads;

/** An ad request; this stand-in carries nothing and reaches no network. */
public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
