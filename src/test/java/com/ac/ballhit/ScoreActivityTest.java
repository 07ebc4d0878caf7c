/*
 * Opens ScoreActivity under Robolectric with a "score" extra, where -1 means a lost level and the
 * tests use positive values for a win. It checks the text, the picture and the way back into a
 * game. It also checks when the screen talks to Play Games, which the stub Games logs under the
 * tag "Games". playGames collects those log lines in order, so the assertions can compare exact
 * call lists.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("com.ac.ballhit", Context.MODE_PRIVATE);

	private static ActivityController<ScoreActivity> scoreScreen(int points) {
		return Robolectric.buildActivity(ScoreActivity.class, new Intent().putExtra("score", points)).setup();
	}

	private static ScoreActivity score(int points) {
		return scoreScreen(points).get();
	}

	private static List<String> playGames() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games"))
			calls.add(item.msg);
		return calls;
	}

	private static int picture(Activity score) {
		// getCreatedFromResId gives the drawable resource the ImageView was loaded from.
		return shadowOf(((ImageView) score.findViewById(R.id.result)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void winShowsScoreAndPictureThenPlayStartsTheNextGame() {
		// With LastLevel 1 the Play button reads "Play 2".
		prefs.edit().putInt("LastLevel", 1).commit();
		ScoreActivity score = score(125);
		assertEquals("You win! Score: 125", ((TextView) score.findViewById(R.id.score)).getText().toString());
		assertEquals(R.drawable.win, picture(score));
		TextView play = score.findViewById(R.id.play);
		assertEquals("Play 2", play.getText().toString());

		play.performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());
		assertTrue(score.isFinishing());
	}

	@Test
	public void lossShowsLoseTextAndPictureWhichStartsAGame() {
		ScoreActivity score = score(-1);
		assertEquals(app.getString(R.string.lose), ((TextView) score.findViewById(R.id.score)).getText().toString());
		assertEquals(R.drawable.lose, picture(score));
		score.findViewById(R.id.result).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());
		assertTrue(score.isFinishing());
	}

	@Test
	public void winSubmitsLastLevelAndUnlocksTheLevelsReached() throws Exception {
		prefs.edit().putInt("LastLevel", 30).commit();
		ActivityController<ScoreActivity> score = scoreScreen(40);
		// For LastLevel 30, the achievements for levels 10 and 30 are unlocked in that order. The
		// submitted score is LastLevel, 30, not the 40 points.
		assertEquals(List.of("unlock " + app.getString(R.string.achievement_level_10),
				"unlock " + app.getString(R.string.achievement_level_30),
				"submitScore " + app.getString(R.string.leaderboard_leaderboard) + " 30"), playGames());
		// The client is read by reflection. It is connected while the screen is up and
		// disconnected once the activity is destroyed.
		GoogleApiClient client = GameTest.get(score.get(), "mGoogleApiClient");
		assertTrue(client.isConnected());
		score.pause().stop().destroy();
		assertFalse(client.isConnected());
	}

	@Test
	public void playGamesOnlyAfterAWinOnlineAndNotOptedOut() {
		prefs.edit().putInt("LastLevel", 10).commit();
		// Three cases log no Games call: a loss, a player who opted out, and a device with no
		// network.
		score(-1);
		prefs.edit().putBoolean("NoGoogleApiClient", true).commit();
		score(40);
		prefs.edit().putBoolean("NoGoogleApiClient", false).commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		score(40);
		assertTrue(playGames().isEmpty());
	}

	@Test
	public void failedConnectionResolvesThenReconnectsOrAlerts() {
		prefs.edit().putBoolean("NoGoogleApiClient", true).putInt("LastLevel", 10).commit();
		ScoreActivity score = score(40);
		// An opted-out player still gets a resolution started with code 9001 when the connection
		// fails.
		score.onConnectionFailed(new ConnectionResult(PendingIntent.getActivity(app, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE)));
		assertEquals(9001, shadowOf(score).getNextStartedActivityForResult().requestCode);

		// RESULT_OK connects, and with LastLevel 10 two Games calls are logged. RESULT_CANCELED
		// shows the connection-failed alert instead.
		score.onActivityResult(9001, Activity.RESULT_OK, null);
		assertEquals(2, playGames().size());
		score.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertEquals("Google Play Services: connection failed",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
