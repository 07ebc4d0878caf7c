/*
 * Stand-in for Google Mobile Ads' AdRequest (not served by any registry here): it only records the
 * test devices that the builder was given.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {

	private final Set<String> testDevices;

	private AdRequest(Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	/** True when this device's id was added with Builder.addTestDevice. */
	public boolean isTestDevice(Context context) {
		return testDevices.contains(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static class Builder {

		private final Set<String> testDevices = new HashSet<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new HashSet<String>(testDevices));
		}
	}
}
