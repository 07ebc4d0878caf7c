/*
 * Runs the main menu. It starts the game, opens the Google Play Games achievements and leaderboard
 * screens, loads a banner ad when online and not premium, and manages Google sign-in. The stored
 * NoGoogleApiClient flag decides whether onStart connects on its own. Sign-out and a cancelled
 * sign-in set the flag, and a successful sign-in clears it. The connection callbacks switch which
 * of the sign-in and sign-out buttons is shown, while mResolvingError keeps only one failure
 * resolution running at a time.
 */
package com.ac.ballhit;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

public class MenuActivity extends MyActivity
		implements
			View.OnClickListener,
			GoogleApiClient.ConnectionCallbacks,
			GoogleApiClient.OnConnectionFailedListener {
	TextView play,achievements,leaderboard,level;

	// Buttons
	Button signIn,signOut;
	
	AdView mAdView;

	/**
	 * Request codes tell results apart in onActivityResult; only RC_SIGN_IN gets any handling
	 * there.
	 */
	private static final int RC_SIGN_IN = 9001;
	private GoogleApiClient mGoogleApiClient;
	private static final int REQUEST_ACHIEVEMENTS = 9002;
	private static final int REQUEST_LEADERBOARD = 9003;

	/* Is there a ConnectionResult resolution in progress? */
	private boolean mResolvingError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long t0 = System.currentTimeMillis();
		setContentView(R.layout.activity_menu);
		
		// The level entry field is used only in debug builds, where onClick passes its text to the
		// game.
		if(!debug)
			findViewById(R.id.level_debug).setVisibility(View.GONE);
		

		// The client is only built here; the connection starts in onStart or when the sign-in
		// button is pressed.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
				.addScope(Games.SCOPE_GAMES).build();

		Typeface tf = Typeface.create("Verdana", Typeface.BOLD);

		play = (TextView) this.findViewById(R.id.play);
		play.setOnClickListener(this);
		play.setTypeface(tf);

		achievements = (TextView) this.findViewById(R.id.achievements);
		achievements.setOnClickListener(this);
		achievements.setTypeface(tf);

		leaderboard = (TextView) this.findViewById(R.id.leaderboard);
		leaderboard.setOnClickListener(this);
		leaderboard.setTypeface(tf);

		findViewById(R.id.sign_in_button).setOnClickListener(this);
		findViewById(R.id.sign_out_button).setOnClickListener(this);

		// Both buttons are relabelled through setGooglePlusButtonText, which rewrites their first
		// TextView child.
		setGooglePlusButtonText((SignInButton) findViewById(R.id.sign_in_button),
				getString(R.string.signIn));
		setGooglePlusButtonText((SignInButton) findViewById(R.id.sign_out_button),
				getString(R.string.signOut));
		
		t0 = System.currentTimeMillis()-t0;
		Log.d("CREATE", "TEMPO: " + t0+ " ms");

	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if (isConnectedToInternet()){
			SharedPreferences settings = getSharedPreferences("com.ac.ballhit",MODE_PRIVATE);
			// Defaults to false, so a fresh install connects automatically whenever the device is
			// online.
			boolean noGoogleApiClient = settings.getBoolean("NoGoogleApiClient", false);
			if(!noGoogleApiClient && !mGoogleApiClient.isConnected())
				mGoogleApiClient.connect();
		}


	}
	
	@Override
	public void onResume(){
		super.onResume();
		long t0 = System.currentTimeMillis();
		// LastLevel defaults to 0, so the label shows level 1; a stored 4 shows 5.
		int nextLevel = getSharedPreferences("com.ac.ballhit",MODE_PRIVATE).getInt("LastLevel", 0)+1;
		play.setText(getString(R.string.play)+nextLevel);
		// Ads load only when online and not premium; otherwise mAdView stays null and the
		// lifecycle methods skip destroy.
		if (isConnectedToInternet() && !appPremium) {
			// load ads
			mAdView = (AdView) findViewById(R.id.adView);
			AdRequest.Builder builder = new AdRequest.Builder();	
			AdRequest mAdRequest = builderTest(builder).build();
			mAdView.loadAd(mAdRequest);
			Log.d("test device", "test device" + mAdRequest.isTestDevice(this));
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			public void run() {
			}
			}, 500);
		}
		t0 = System.currentTimeMillis()-t0;
		Log.d("RESUME", "TEMPO: " + t0+ " ms");
		// Re-enables play, which onClick disables so a double tap cannot start two games.
		play.setClickable(true);
	}
	
	@Override
    protected void onStop() {
		long t0 = System.currentTimeMillis();

		super.onStop();
		t0 = System.currentTimeMillis()-t0;
		Log.d("STOP", "TEMPO: " + t0+ " ms");
	}
	
	 @Override
	    protected void onPause() {
		 long t0 = System.currentTimeMillis();
	        super.onPause();
	        if (mAdView != null) {
	            mAdView.destroy();
	        }
	        t0 = System.currentTimeMillis()-t0;
			Log.d("PAUSE", "TEMPO: " + t0+ " ms");
	    }
	 
	 @Override
		protected void onDestroy() {
		    long t0 = System.currentTimeMillis();
		   if (mAdView != null) {
		            mAdView.destroy();
		    }
		    super.onDestroy();
		    t0 = System.currentTimeMillis()-t0;
			Log.d("DESTROY", "TEMPO: " + t0+ " ms");
		}
	 

	@Override
	public void onClick(View v) {
		// Buttons
		if (v.getId() == R.id.sign_in_button) {
			// Clearing the flag lets onConnectionFailed start a new resolution, and disconnecting
			// first makes connect start a fresh attempt.
			mResolvingError = false;
			if (mGoogleApiClient.isConnected())
				mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}

		else if (v.getId() == R.id.sign_out_button) {
			Games.signOut(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			SharedPreferences settings = getSharedPreferences("com.ac.ballhit",MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// With the flag stored as true, later onStart calls no longer connect automatically.
			editor.putBoolean("NoGoogleApiClient", true);
			editor.commit();
			findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
			findViewById(R.id.sign_out_button).setVisibility(View.GONE);
		}

		// Separate ifs with equals, while the sign-in buttons are matched by id; a view triggers
		// at most one branch.
		if(v.equals(play)){
			play.setClickable(false);
			Intent intent = new Intent(this, GameActivity.class);
			if(debug)
				intent.putExtra("level",((EditText) findViewById(R.id.level_debug)).getText().toString());
			startActivity(intent);
		}
		if (v.equals(achievements)) {

			try {
				// Shows the same alert both when not connected and when building the intent
				// throws.
				if (mGoogleApiClient.isConnected()) {
					startActivityForResult(
							Games.Achievements
									.getAchievementsIntent(mGoogleApiClient),
							REQUEST_ACHIEVEMENTS);
				} else
					showAlert(getString(R.string.not_connect_google_play));
			} catch (Exception e) {
				showAlert(getString(R.string.not_connect_google_play));
			}
		}
		if (v.equals(leaderboard)) {
			try {
				if (mGoogleApiClient.isConnected()) {
					startActivityForResult(Games.Leaderboards
							.getLeaderboardIntent(mGoogleApiClient,getString(R.string.leaderboard_leaderboard)),
							REQUEST_LEADERBOARD);
				} else
					showAlert(getString(R.string.not_connect_google_play));
			} catch (Exception e) {
				showAlert(getString(R.string.not_connect_google_play));
			}
		}
	}

	/**
	 * Called when {@code mGoogleApiClient} is trying to connect but failed.
	 * Handle {@code result.getResolution()} if there is a resolution is
	 * available.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d("CONNESSIONE", "CONNESSIONE FALLITA");
		// Once set, the flag makes later failures do nothing until the sign-in button clears it. A
		// failure with no resolution sets it too.
		if (!mResolvingError) {
			if (result.hasResolution()) {
				try {
					mResolvingError = true;
					// The outcome comes back to onActivityResult under RC_SIGN_IN.
					result.startResolutionForResult(this, RC_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {
					// There was an error with the resolution intent. Try again.
					mGoogleApiClient.connect();
				}
			} else {
				mResolvingError = true;
			}
		}
	}

	/**
	 * Called when we are connected to GoogleApiClient and ready to do things
	 * with it.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d("CONNESSIONE", "CONNESSIONE RIUSCITA");
		findViewById(R.id.sign_in_button).setVisibility(View.GONE);
		findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
	}

	/**
	 * Called when the connection to GoogleApiClient is suspended.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		Log.d("CONNESSIONE", "CONNESSIONE SOSPESA");

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		switch (requestCode) {
			
			case RC_SIGN_IN :
				Log.d("Hit Ball", "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
						+ responseCode
						+ ", intent="
						+ intent);
				SharedPreferences settings = getSharedPreferences("com.ac.ballhit",MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				
				// Success reconnects and clears the stored flag; any other response sets it, so
				// onStart stops connecting automatically.
				if (responseCode == RESULT_OK) {
					mGoogleApiClient.connect();
					editor.putBoolean("NoGoogleApiClient", false);
					editor.commit();
				} else {					
					editor.putBoolean("NoGoogleApiClient", true);
					editor.commit();
				}
	
			break;
		}
	}
	
	protected void setGooglePlusButtonText(SignInButton signInButton,
			String buttonText) {
		// Find the TextView that is inside of the SignInButton and set its text
		for (int i = 0; i < signInButton.getChildCount(); i++) {
			View v = signInButton.getChildAt(i);

			if (v instanceof TextView) {
				TextView mTextView = (TextView) v;
				mTextView.setText(buttonText);
				return;
			}
		}
	}
	


}
