/*
 * A menu of four compass modes, each opening its own activity: standard, camera, telescope and
 * night. All four click handlers follow one pattern with MobileNumberLocator. If
 * showInterstitial() returns true, an ad listener starts the target when the ad closes or fails to
 * load; otherwise the target starts at once. A native ad is requested on every onCreate without a
 * network check. onResume calls initAds() whenever isAdReady() is false.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.torteren.number.lookup.address.map.locator.MobileNumberLocator;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

public class CompassActivity extends AppCompatActivity {

    /**
     * The four mode rows are looked up after setContentView, and each gets one click handler.
     */
    LinearLayout standardLayout, cameraLayout, telescopeLayout, nightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        // No network check comes before this request; a failure is only logged in onError.
        loadNativeAd();
        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView moreApp = (ImageView) findViewById(R.id.iv_moreapp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        moreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppState.isReady) {
                        MoreAppLauncher.openMoreApp(CompassActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        standardLayout = (LinearLayout) findViewById(R.id.id_layout_standard);
        cameraLayout = (LinearLayout) findViewById(R.id.id_layout_camera);
        telescopeLayout = (LinearLayout) findViewById(R.id.id_layout_telescope);
        nightLayout = (LinearLayout) findViewById(R.id.id_layout_night);

        standardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four row handlers differ only in the target activity, so any change to the
                // ad handling must be made in all four.
                if (MobileNumberLocator.getInstance().showInterstitial()) {
                    // The listener is set only after showInterstitial() returns true, on the
                    // shared interstitialAd object held by MobileNumberLocator.
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Called when ad is dismissed.
                            super.onAdClosed();
                            // The listener is detached and the shared ad and request are set to
                            // null before initAds(). MobileNumberLocator then no longer holds the
                            // closed ad.
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().initAds();
                            Intent i = new Intent(CompassActivity.this, StandardCompassActivity.class);
                            startActivity(i);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // Called when ad fails to load.
                            Intent i1 = new Intent(CompassActivity.this, StandardCompassActivity.class);
                            startActivity(i1);
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                } else {
                    // With no interstitial, the standard compass opens directly.
                    Intent i = new Intent(CompassActivity.this, StandardCompassActivity.class);
                    startActivity(i);
                }
            }
        });
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the camera row: the same deferral, with CameraModeCompassActivity as the
                // target.
                if (MobileNumberLocator.getInstance().showInterstitial()) {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Called when ad is dismissed.
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().initAds();
                            Intent i = new Intent(CompassActivity.this, CameraModeCompassActivity.class);
                            startActivity(i);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // Called when ad fails to load.
                            Intent i1 = new Intent(CompassActivity.this, CameraModeCompassActivity.class);
                            startActivity(i1);
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                } else {
                    Intent i = new Intent(CompassActivity.this, CameraModeCompassActivity.class);
                    startActivity(i);
                }
            }
        });
        telescopeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the telescope row: the same deferral, with TelescopeCompassActivity as
                // the target.
                if (MobileNumberLocator.getInstance().showInterstitial()) {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Called when ad is dismissed.
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().initAds();
                            Intent i = new Intent(CompassActivity.this, TelescopeCompassActivity.class);
                            startActivity(i);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // Called when ad fails to load.
                            Intent i1 = new Intent(CompassActivity.this, TelescopeCompassActivity.class);
                            startActivity(i1);
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                } else {
                    Intent i = new Intent(CompassActivity.this, TelescopeCompassActivity.class);
                    startActivity(i);
                }
            }
        });
        nightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the night row: the same deferral, with NightModeCompassActivity as the
                // target.
                if (MobileNumberLocator.getInstance().showInterstitial()) {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Called when ad is dismissed.
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().initAds();
                            Intent i = new Intent(CompassActivity.this, NightModeCompassActivity.class);
                            startActivity(i);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // Called when ad fails to load.
                            Intent i1 = new Intent(CompassActivity.this, NightModeCompassActivity.class);
                            startActivity(i1);
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                } else {
                    Intent i = new Intent(CompassActivity.this, NightModeCompassActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    private void loadNativeAd() {
        // The ad is a final local so the anonymous listener can pass this same object to
        // NativeAdView.render.
        final NativeAd nativeAd1 = new NativeAd(CompassActivity.this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd1.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Facebook", "Load");
                // The height here is always HEIGHT_120, with no pageIndex branch.
                View adView = NativeAdView.render(CompassActivity.this, nativeAd1, NativeAdView.Type.HEIGHT_120);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                // The container is found when the callback runs, and each successful load adds
                // another view to it.
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Facebook", "Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Facebook", "ERRROR");
            }
        });

        // Request an ad
        nativeAd1.loadAd();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs each time the screen resumes, including on return from a compass mode.
        // initAds() is called only while isAdReady() reports false.
        if (!MobileNumberLocator.getInstance().isAdReady()) {
            MobileNumberLocator.getInstance().initAds();
        }
    }
}
