/*
 * Runs MenuActivity under Robolectric and checks what it shows from the saved progress, the banner
 * rule and its Play Games sign-in flow. The stub GoogleApiClient connects as soon as connect is
 * called, so a fresh menu starts signed in. Games calls appear in ShadowLog under the tag "Games".
 * The test reads request code 9001 for sign-in resolution, 9002 for achievements and 9003 for the
 * leaderboard from the started intents.
 */
package com.ac.ballhit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("com.ac.ballhit", Context.MODE_PRIVATE);

	private static boolean shown(Activity menu, int id) {
		return menu.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String word(Activity menu, int id) {
		// The stub SignInButton keeps its TextView at child 0, and that TextView holds the
		// button's word.
		return ((TextView) ((SignInButton) menu.findViewById(id)).getChildAt(0)).getText().toString();
	}

	private static boolean adShown(Activity menu) {
		// The stub AdView sets a background only in loadAd, so a non-null background means an ad
		// was requested.
		return menu.findViewById(R.id.adView).getBackground() != null;
	}

	@Test
	public void menuShowsNextLevelDebugFieldWordsAndBanner() {
		// With LastLevel 2 the Play button reads "Play 3". The level field is visible because the
		// test build is a debug build.
		prefs.edit().putInt("LastLevel", 2).commit();
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		assertEquals("Play 3", menu.play.getText().toString());
		assertTrue(shown(menu, R.id.level_debug));
		assertEquals("Sign in", word(menu, R.id.sign_in_button));
		assertEquals("Sign out", word(menu, R.id.sign_out_button));
		assertTrue(adShown(menu));
	}

	@Test
	public void bannerOnlyOnlineAndNotPremium() {
		ActivityController<MenuActivity> premium = Robolectric.buildActivity(MenuActivity.class);
		premium.get().appPremium = true;
		assertFalse(adShown(premium.setup().get()));

		// With no active network, isConnectedToInternet returns false and no ad is loaded.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(adShown(Robolectric.setupActivity(MenuActivity.class)));
	}

	@Test
	public void playOpensGameOnDebugLevelAndWaitsForResume() {
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		((EditText) menu.findViewById(R.id.level_debug)).setText("2");
		menu.play.performClick();
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("2", game.getStringExtra("level"));
		assertFalse(menu.play.isClickable());
		controller.pause().resume();
		assertTrue(menu.play.isClickable());
	}

	@Test
	public void signOutIsRememberedUntilSignInSucceeds() {
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		// The stub connects at once, so the menu opens with sign-out showing.
		assertFalse(shown(menu, R.id.sign_in_button));
		assertTrue(shown(menu, R.id.sign_out_button));

		menu.findViewById(R.id.sign_out_button).performClick();
		assertEquals("signOut", ShadowLog.getLogsForTag("Games").get(0).msg);
		// Signing out stores NoGoogleApiClient = true. The next menu reads that flag and opens
		// with sign-in showing, and tapping sign-in connects again.
		assertTrue(prefs.getBoolean("NoGoogleApiClient", false));
		assertTrue(shown(menu, R.id.sign_in_button));
		assertFalse(shown(menu, R.id.sign_out_button));

		menu = Robolectric.setupActivity(MenuActivity.class);
		assertTrue(shown(menu, R.id.sign_in_button));
		menu.findViewById(R.id.sign_in_button).performClick();
		assertTrue(shown(menu, R.id.sign_out_button));

		// A result for 9001 clears the flag on RESULT_OK and sets it again on RESULT_CANCELED.
		menu.onActivityResult(9001, Activity.RESULT_OK, null);
		assertFalse(prefs.getBoolean("NoGoogleApiClient", true));
		menu.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertTrue(prefs.getBoolean("NoGoogleApiClient", false));
	}

	@Test
	public void failedConnectionStartsOneResolutionUntilSignInIsTapped() {
		prefs.edit().putBoolean("NoGoogleApiClient", true).commit();
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		ConnectionResult failure = new ConnectionResult(PendingIntent.getActivity(app, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE));
		// Only the first failure starts a resolution. The second starts nothing until a tap on
		// sign-in allows one more.
		menu.onConnectionFailed(failure);
		assertEquals(9001, shadowOf(menu).getNextStartedActivityForResult().requestCode);
		menu.onConnectionFailed(failure);
		assertNull(shadowOf(menu).getNextStartedActivityForResult());

		menu.findViewById(R.id.sign_in_button).performClick();
		menu.onConnectionFailed(failure);
		assertNotNull(shadowOf(menu).getNextStartedActivityForResult());
	}

	@Test
	public void achievementsAndLeaderboardNeedAConnection() {
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		menu.achievements.performClick();
		assertEquals(9002, shadowOf(menu).getNextStartedActivityForResult().requestCode);
		menu.leaderboard.performClick();
		assertEquals(9003, shadowOf(menu).getNextStartedActivityForResult().requestCode);

		// Once signed out, the leaderboard button starts nothing and shows the
		// not_connect_google_play alert instead.
		menu.findViewById(R.id.sign_out_button).performClick();
		menu.leaderboard.performClick();
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
		assertEquals(app.getString(R.string.not_connect_google_play),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
