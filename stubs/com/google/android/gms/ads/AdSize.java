/*
 * Stand-in for Google Mobile Ads' AdSize (not served by any registry here): a banner's height in dp;
 * a banner is as wide as its space.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/** As wide as the space it is given, 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(50);

	/**
	 * Fixed here; a real smart banner's height varies with the screen.
	 */
	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
