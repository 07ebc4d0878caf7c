/*
 * Stand-in for Google Mobile Ads' AdListener (not served by any registry here).
 */
package com.google.android.gms.ads;

/**
 * Only onAdLoaded here; the real listener has more callbacks.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
