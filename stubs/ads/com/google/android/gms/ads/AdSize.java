// Stand-in for the Google Mobile Ads SDK (not served here): only the members this game calls.
package com.google.android.gms.ads;

/** A banner size; the smart banner spans the screen width. */
public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
