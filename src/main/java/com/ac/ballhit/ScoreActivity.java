/*
 * Shows the outcome of a finished game and, after a win, reports progress to Google Play Games.
 * onCreate reads the "score" extra, where -1 marks a loss, and picks the win or lose drawable.
 * Only when online, winning and not opted out through the NoGoogleApiClient preference does it
 * start connecting the Games client. A successful connection reaches onConnected, which unlocks
 * level achievements and submits the stored LastLevel to the leaderboard. A failure may go through
 * a sign-in resolution whose answer comes back in onActivityResult.
 */
package com.ac.ballhit;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

public class ScoreActivity extends MyActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private TextView score;
	private TextView play;
	/**
	 * Stays false when the intent has no extras, so no Games connection is started in that case.
	 */
	private boolean win;
	
	/**
	 * Request code passed to the resolution flow and matched in onActivityResult to recognise its
	 * answer.
	 */
	private static final int RC_SIGN_IN = 9001;
	
	/* Client used to interact with Google APIs. */
	private GoogleApiClient mGoogleApiClient;
	
	/**
	 * Set when a failure has no resolution; from then on onConnectionFailed does nothing, and
	 * nothing here clears it.
	 */
	private boolean mResolvingError = false;
	
	
	// annuncio
	private AdView mAdView;
	private ImageView result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    Log.d("HIT BALL","TEST: "+System.currentTimeMillis());
	    // t0 first holds a start time, then the elapsed milliseconds logged below, then a new
	    // start time for timing the layout setup.
	    long t0 = System.currentTimeMillis();
	    
	    // Only built here; connect is called further down and only on the win path.
	    mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				 .addOnConnectionFailedListener(this)
				 .addApi(Plus.API)
				 .addScope(Plus.SCOPE_PLUS_LOGIN)
				 .addApi(Games.API)
				 .addScope(Games.SCOPE_GAMES)
				 .build();
	    
	    t0 = System.currentTimeMillis()-t0;
	    Log.d("HIT BALL","TEMPO 1: "+t0+" ms");
	    t0 =  System.currentTimeMillis();
	    setContentView(R.layout.activity_score);
	
	
	    // ottengo il Typeface dal nome del carattere
	    Typeface tf = Typeface.create("Verdana",Typeface.BOLD);
	    
	    result = (ImageView) findViewById(R.id.result);
	    result.setOnClickListener(this);
	    score = (TextView) findViewById(R.id.score);
	    score.setTypeface(tf);
	    score.setText("Score: ");
	
	    Bundle s = getIntent().getExtras();
	    if (s != null) {
	    	// A missing "score" key gives 0, which counts as a win.
	    	int points = s.getInt("score");
	    	score.setText(getString(R.string.win)+String.valueOf(points));
	    
		    // -1 marks a loss and replaces the text set just above: a score of 12 shows the win
		    // text followed by 12, while -1 shows only the lose text.
		    if(points==-1) {
		    	score.setText(getString(R.string.lose));
		    	// Drawables are looked up by name at run time rather than through R.drawable.
		    	int id = getResources().getIdentifier("lose", "drawable", getPackageName());
		    	result.setImageResource(id);
		    	win = false;
		    } else {
		    	int id = getResources().getIdentifier("win", "drawable", getPackageName());
		    	result.setImageResource(id);
		    	win = true;
		    } 
	    }
	
	    play = (TextView) findViewById(R.id.play);
	    play.setOnClickListener(this);
	    play.setTypeface(tf);
	    
	    t0 = System.currentTimeMillis()-t0;
	    Log.d("HIT BALL","TEMPO 1: "+t0+" ms");
	    
	    // se si è connessi a internet
	    if(isConnectedToInternet()) { 
	    	// se il risultato è positivo
	    	if(win) {
	    		// se Play Services è disponibile
	    		boolean noGoogleApiClient = getSharedPreferences("com.ac.ballhit", MODE_PRIVATE).getBoolean("NoGoogleApiClient", false);
	    		// Connect is skipped when the client is already connected, so no second connection
	    		// attempt is made.
	    		if(!noGoogleApiClient && !mGoogleApiClient.isConnected()) {
	    			mGoogleApiClient.connect(); 

	    		}
	    	}
	    }
	}

	
	@Override
	protected void onStart() {
	    super.onStart();
	    
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    
	    // Pause the AdView.
	    if (mAdView != null) {
	        mAdView.pause();
	    }
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
	    // Destroy the AdView.
	    if (mAdView != null) {
	        mAdView.destroy();
	    }
	    // The client connected in onCreate holds this activity through its callbacks
	    mGoogleApiClient.disconnect();
	    result = null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (mAdView != null) {
            mAdView.pause();
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
            mAdView.resume();
        }
		
		// LastLevel defaults to 0, so with nothing stored the label reads the play text followed
		// by 1; it is read in onResume so it is refreshed whenever the screen comes back.
		int nextLevel = getSharedPreferences("com.ac.ballhit", MODE_PRIVATE).getInt("LastLevel", 0)+1;
		play.setText(getString(R.string.play)+nextLevel);
	}	
	
	@Override
	public void onClick(View v) {
		// Both the label and the result image lead to the next game; finish removes this screen so
		// Back does not return to it.
		if(v.equals(play) || v.equals(result)) {
			Intent intent = new Intent(ScoreActivity.this,GameActivity.class);
		    startActivity(intent);
		    finish();
		}
	}
	
	/* Per utilizzare i Google Play Services */
	
	// metodo chiamato quando la connessione a Google Play
	// connessione fallita
	public void onConnectionFailed(ConnectionResult result) {
		Log.d("CONNESSIONE","CONNESSIONE FALLITA");
		
		// Only a failure carrying a resolution starts the sign-in screen, whose outcome arrives in
		// onActivityResult with RC_SIGN_IN.
		if(!mResolvingError) {
			// prova a risolvere l'errore
			if(result.hasResolution()) {
				try {
					result.startResolutionForResult(this,RC_SIGN_IN);
				} catch(IntentSender.SendIntentException e) {
					// riprova a connettersi dopo un errore
					mGoogleApiClient.connect();
				}
			} else {
				mResolvingError = true;
			}
		}
	}
	
	public void onConnected(Bundle connectionHint) {
		Log.d("CONNESSIONE", "CONNESSIONE RIUSCITA");
		
		// Achievements are checked before the leaderboard submission; both read LastLevel from the
		// same preferences file.
		checkAchievements();
		updateLeaderboard();
	}
	
	public void onConnectionSuspended(int cause) {
		Log.d("CONNESSIONE","CONNESSIONE SOSPESA");
	}
	
	public void updateLeaderboard() {
		SharedPreferences sp = getSharedPreferences("com.ac.ballhit", MODE_PRIVATE);
		
		int level = sp.getInt("LastLevel",0);
		try {
			// Any exception from the submission is swallowed, so a failed submit leaves no trace.
			Games.Leaderboards.submitScore(mGoogleApiClient,getString(R.string.leaderboard_leaderboard),level);
		} catch(Exception e) {}
	}
	
	// metodo eseguito per verificare il punteggio ottenuto
	public void checkAchievements() {
		SharedPreferences sp = getSharedPreferences("com.ac.ballhit", MODE_PRIVATE);
		
		int level = sp.getInt("LastLevel", 0);
		// Thresholds are cumulative: with LastLevel 55 the 10, 30 and 50 achievements are
		// unlocked. An exception in one unlock skips all the later ones.
		try {
			// se è maggiore di uno determinato punteggio
			if(level >= 10)
				unlockAchievement(getString(R.string.achievement_level_10));
			if(level >= 30)
				unlockAchievement(getString(R.string.achievement_level_30));
			if(level >= 50)
				unlockAchievement(getString(R.string.achievement_level_50));
			if(level >= 70)
				unlockAchievement(getString(R.string.achievement_level_70));
			if(level >= 100)
				unlockAchievement(getString(R.string.achievement_level_100));
		} catch(Exception e) {}
	}
	
	// metodo utilizzato per sbloccare l'achievement
	private void unlockAchievement(String id) {
		Games.Achievements.unlock(mGoogleApiClient, id);
	}
	
	// metodo utilizzato per gli errori di connessione a Play Games
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Only the answer to the sign-in resolution is handled; RESULT_OK retries the connection,
		// which ends again in onConnected or onConnectionFailed.
		if(requestCode == RC_SIGN_IN) {
			Log.d("Hit Ball","onActivityResult with requestCode == RC_SIGN_IN, responseCode="+responseCode+", intent="+intent);
			if(responseCode == RESULT_OK)
				mGoogleApiClient.connect();
			else {
				showAlert("Google Play Services: connection failed");
				Log.d("Hit Ball","PLAY SERVICES: CONNESSIONE NON RIUSCITA");
			}
		}
	}
}
