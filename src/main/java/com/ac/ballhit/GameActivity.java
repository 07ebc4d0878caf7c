/*
 * Builds the game screen as a relative layout that holds the game panel and, when online and not
 * premium, a bottom-centred banner ad. Each such launch raises a games-played count kept in
 * preferences, and from the tenth launch on an interstitial ad is loaded after a delay. Lifecycle
 * callbacks pause, resume and destroy the banner, and stopping the screen finishes it. Destroying
 * it stops the panel and shows the interstitial if it has loaded.
 */
package com.ac.ballhit;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GameActivity extends MyActivity {

    private GamePanel gamePanel;

    private GLSurfaceView glSurfaceView;

    private AdView admobView;
    private InterstitialAd mInterstitialAd;
    boolean TEST = false;
    /**
     * This is the threshold for the stored count: a counter at 9 before this launch becomes 10, so
     * the interstitial is prepared.
     */
    private final int ADS_INTERSTITIAL_GAMES_PLAYED = 10;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        RelativeLayout layoutGame = new RelativeLayout(this);
        gamePanel = new GamePanel(this);
        layoutGame.addView(gamePanel);



        // Ads are created only in this branch, so admobView and mInterstitialAd stay null
        // otherwise, and the lifecycle methods check for null before using them.
        if (isConnectedToInternet() && !appPremium) {
            //creo adview
             admobView = new AdView(this);
            admobView.setAdSize(AdSize.SMART_BANNER);
            admobView.setAdUnitId(this.getString(R.string.banner_game));

            RelativeLayout.LayoutParams paramsAdView = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            paramsAdView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paramsAdView.addRule(RelativeLayout.CENTER_HORIZONTAL);

            admobView.setLayoutParams(paramsAdView);
            layoutGame.addView(admobView);

            AdRequest.Builder builder = new AdRequest.Builder();

            builderTest(builder);

            admobView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                   System.out.println("ad banner finished loading!");
                    // Cycling the visibility through GONE back to VISIBLE makes the banner request
                    // a new layout now that the ad has content.
                    admobView.setVisibility(View.GONE);
                    admobView.setVisibility(View.VISIBLE);
                }
            });
            admobView.loadAd(builder.build());

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 3000);

            // The count is read, incremented and committed before the threshold check, so every
            // online, non-premium launch counts even when no interstitial follows.
            int gamesPlayed = getSharedPreferences("com.ac.ballhit", MODE_PRIVATE).getInt("gamesPlayed", 0);
            gamesPlayed ++;
            Log.d("HIT BALL", "GAMES PLAYED: " + gamesPlayed);

            getSharedPreferences("com.ac.ballhit", MODE_PRIVATE).edit().putInt("gamesPlayed", gamesPlayed).commit();

            if (gamesPlayed >= ADS_INTERSTITIAL_GAMES_PLAYED ) {

                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(this.getString(R.string.interstitial_score));
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                final AdRequest adRequest = builderTest(adRequestBuilder).build();

                // The load waits two seconds on the handler; if the activity is destroyed before
                // it finishes, isLoaded is false and nothing is shown.
                handler.postDelayed(new Runnable() {
                @Override
                    public void run() {
                        mInterstitialAd.loadAd(adRequest);
                    }
                }, 2000);

            }


        }

        setContentView(layoutGame);



    }


    /**
     * Finishing on stop ends the game as soon as the screen leaves view, so coming back builds a
     * new activity whose onCreate counts another game.
     */
    protected void onStop() {
        super.onStop();
        finish();
    }


    protected void onRestart() {
        super.onRestart();
    }



    public void onResume() {
        super.onResume();
        if (admobView != null){
            admobView.resume();
        }
        if (TEST) glSurfaceView.onResume();


    }


    public void onPause() {
        super.onPause();
        if (admobView != null){
            admobView.pause();
        }
        if (TEST) glSurfaceView.onPause();


    }

    @Override
    public void onDestroy() {


        super.onDestroy();
        gamePanel.stopGame();

        if (admobView != null){
            admobView.destroy();
        }

        // Only a loaded interstitial is shown, and only then is gamesPlayed reset to zero, so an
        // ad that never loaded leaves the count at or above ten and another load is tried on the
        // next launch.
        if (mInterstitialAd !=null && mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
            SharedPreferences sharedPreferences = getSharedPreferences("com.ac.ballhit", MODE_PRIVATE);
            sharedPreferences.edit().putInt("gamesPlayed", 0).commit();

        }

        gamePanel.stopGame();

    }


}
