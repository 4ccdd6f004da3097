/*
 * Drives the launch splash from a delayed runnable and the lifecycle callbacks, using two flags.
 * resumed tracks whether the screen is in the foreground, and backgrounded records that it was
 * paused, stopped or destroyed. Pausing cancels the pending start, so after a return onResume
 * takes over navigation. Both paths ask the shared MobileNumberLocator for an interstitial. They
 * attach the same listener, which on close resets the ad objects, loads them again and moves on.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torteren.number.lookup.address.map.locator.MobileNumberLocator;
import com.torteren.number.lookup.address.map.locator.R;

import pl.tajchert.waitingdots.DotsTextView;

/**
 * Launch splash. After 8000 ms, or at once when it comes back from the background, it shows an
 * interstitial if one is available, then opens SplashHomeActivity and closes itself, so back
 * from there does not come back here.
 */
public class Splash_screen extends Activity {

    DotsTextView dotsView;
    ProgressBar progressBar;
    private FirebaseAnalytics analytics;
    /**
     * Checked in onAdClosed so that navigation happens only while this screen is in front.
     */
    private boolean resumed = false;
    Runnable delayedStart;
    String logTag = "TAG";
    /**
     * Created on the main thread, so delayedStart runs there.
     */
    private Handler handler = new Handler();
    private boolean backgrounded = false;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView. Here they come even before
        // super.onCreate.
        requestWindowFeature(1);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        dotsView = (DotsTextView) findViewById(R.id.dots);
        // The dots keep animating until onAdLoaded stops them.
        dotsView.start();

        analytics = FirebaseAnalytics.getInstance(this);

        delayedStart = new Runnable() {
            @Override
            public void run() {
                // When showInterstitial returns false, the next screen opens at once. Otherwise
                // navigation waits for onAdClosed() on the listener.
                if (!MobileNumberLocator.getInstance().showInterstitial()) {
                    startActivity(new Intent(Splash_screen.this, SplashHomeActivity.class));
                    finish();
                } else {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // When onAdClosed() fires while resumed, the listener is detached, the ad and
                            // request are cleared and initAds runs again, then SplashHomeActivity
                            // is opened. Closed while paused, or after onResume already opened
                            // it, onResume's own path opens it instead.
                            if (resumed && !isFinishing()) {
                                MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                                MobileNumberLocator.getInstance().interstitialAd = null;
                                MobileNumberLocator.getInstance().adRequest = null;
                                MobileNumberLocator.getInstance().initAds();
                                startActivity(new Intent(Splash_screen.this, SplashHomeActivity.class));
                                finish();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(logTag, "onAdFailedToLoad: ");
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // When an ad finishes loading, the dots stop and the progress bar is
                            // hidden.
                            dotsView.stop();
                            progressBar.setVisibility(View.GONE);
                            Log.e(logTag, "onAdLoaded: ");
                        }
                    });
                }
            }
        };
        // The pending post is removed in onPause, onStop and onDestroy, so it fires only if the
        // screen stays in front for the full 8000 ms.
        handler.postDelayed(delayedStart, 8000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(delayedStart);
        }
        // Records that the delayed start was cancelled, so the next onResume navigates straight
        // away.
        backgrounded = true;
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        backgrounded = true;
        if (handler != null) {
            handler.removeCallbacks(delayedStart);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        backgrounded = true;
        if (handler != null) {
            handler.removeCallbacks(delayedStart);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // If no ad is ready, a new load starts before any attempt to show one.
        if (!MobileNumberLocator.getInstance().isAdReady()) {
            MobileNumberLocator.getInstance().initAds();
        }
        // On the first onResume, backgrounded is false and delayedStart handles navigation
        // instead.
        if (backgrounded) {
            backgrounded = false;
            // Same show-or-go logic as delayedStart, with a listener that acts only while resumed.
            if (!MobileNumberLocator.getInstance().showInterstitial()) {
                startActivity(new Intent(this, SplashHomeActivity.class));
                finish();
            } else {
                MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (resumed && !isFinishing()) {
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().initAds();
                            startActivity(new Intent(Splash_screen.this, SplashHomeActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e(logTag, "onAdFailedToLoad: ");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        dotsView.stop();
                        progressBar.setVisibility(View.GONE);
                        Log.e(logTag, "onAdLoaded: ");
                    }
                });
            }
        }
    }

}
