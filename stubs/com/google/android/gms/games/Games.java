/*
 * Stand-in for Google Play Games (not served by any registry here, and no Play Games service is
 * reached): the screens are plain intents, and unlocks and scores are only logged.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

	public static final String API = "games";
	public static final String SCOPE_GAMES = "games";

	private static final String TAG = "Games";

	public static void signOut(GoogleApiClient client) {
		Log.d(TAG, "signOut");
	}

	public static final class Achievements {

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String id) {
			Log.d(TAG, "unlock " + id);
		}
	}

	public static final class Leaderboards {

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Log.d(TAG, "submitScore " + leaderboardId + " " + score);
		}
	}
}
