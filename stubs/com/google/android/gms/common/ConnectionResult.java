/*
 * Stand-in for Google Play services' ConnectionResult (not served by any registry here): a failed
 * connection, with the screen that may resolve it.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {

	private final PendingIntent resolution;

	public ConnectionResult(PendingIntent resolution) {
		this.resolution = resolution;
	}

	/**
	 * The real one also needs a nonzero error code.
	 */
	public boolean hasResolution() {
		return resolution != null;
	}

	/** Hands the resolution to the activity, whose onActivityResult gets requestCode back. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
