package com.ac.ballhit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.android.gms.ads.AdRequest;

/**
 * Base class of the game's screens: build flags, network state, test ads and alerts.
 */
public class MyActivity extends Activity {

	// Debug build: shows the level field on the menu and marks this device for test ads
	protected boolean debug = BuildConfig.DEBUG;

	// Purchase that hides the ads; the app holds no purchase code, so it stays unpaid
	protected boolean appPremium = false;

	/**
	 * False when there is no active network or it is not connected.
	 */
	public boolean isConnectedToInternet() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Only debug builds register this device's ANDROID_ID as a test device; the same builder is
	 * returned.
	 */
	public AdRequest.Builder builderTest(AdRequest.Builder builder) {
		if (debug)
			builder.addTestDevice(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		return builder;
	}

	public void showAlert(String message) {
		// The OK button only dismisses.
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
