/*
 * Stand-in for Google Mobile Ads' AdSize (not served by any registry here): a banner size in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/** As wide as the space it is given, 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	final int widthDp;
	final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
