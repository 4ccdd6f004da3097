/*
 * Shows a compass screen with a banner ad and back and more-apps buttons. onCreate loads the
 * banner first, then creates a CompassSensor and gives it the compass ImageView. The sensor is
 * started in onResume and stopped in both onPause and onStop, so it only runs while the screen is
 * in the foreground. Ad failures hide the banner, and errors from the ad setup or the more-apps
 * launcher are printed rather than thrown.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

public class StandardCompassActivity extends AppCompatActivity {
    /**
     * Created in onCreate and used by every later lifecycle method, which assume it is non-null.
     */
    private CompassSensor compassSensor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_standard_compass);

        // Must follow setContentView because loadAd looks up adView1 in the inflated layout. A
        // missing view only makes loadAd print the resulting exception.
        loadAd(this);
        compassSensor = new CompassSensor(this);
        // The view is assigned directly on the field before onResume calls start().
        compassSensor.compassView = (ImageView) findViewById(R.id.compass);


        ImageView iv_back = findViewById(R.id.back);
        ImageView iv_moreapp = findViewById(R.id.iv_moreapp);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow behaves like the system back key.
                onBackPressed();
            }
        });

        iv_moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When AppState.isReady is false the tap does nothing. Any exception from the
                    // launcher is printed here instead of reaching the click handler's caller.
                    if (AppState.isReady) {
                        MoreAppLauncher.openMoreApp(StandardCompassActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d("CompassActivity", "start compass");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with start() in onResume. When the screen leaves the foreground, onStop calls
        // stop() again, so it is reached twice in a row.
        compassSensor.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first one right after onCreate.
        compassSensor.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("CompassActivity", "stop compass");

        // Second stop in the pause-then-stop sequence; see onPause.
        compassSensor.stop();
    }
    /**
     * Looks up the banner in the given activity rather than in this one, so it must be called
     * after that activity's setContentView. Everything is inside one try, so a null view or an SDK
     * exception is printed and the screen carries on without an ad.
     */
    public void loadAd(Activity context) {
        try {
            final AdView mAdView = (AdView) context.findViewById(R.id.adView1);
            // Each listed ID is registered as a test device, so requests from those devices
            // receive test ads. Repeating an ID has no further effect.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("2EF1CAC376DF57B837001DDA3BDA64D8")
                    .addTestDevice("0E901AE32DC6DB6273A994FD95B74A13")
                    .addTestDevice("FC0A73480AD5F322718D6727EC437766")
                    .addTestDevice("FC0A73480AD5F322718D6727EC437766")
                    .addTestDevice("2033A863A5D7D1A3517B37445B685675")
                    .addTestDevice("A2BFB66C454550C5AD9422505F53BA39")
                    .addTestDevice("80CD16808DAB62FE16E32CAC00EF0953")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("77DCF04A1E996B34360C3A579D795B3F")
                    .addTestDevice("0DA0C97B7E34F5EA478A29F58FE85D89")
                    .addTestDevice("9680F9457176721DA9FA96D11326D117")
                    .addTestDevice("53AC93A1198DF2A328A67CC77CDD21B3")
                    .addTestDevice("8A94CA9171022196B0608087C0B988E1")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("35653FEFADC7EC9C6E4969F2E13AAF9A")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E")
                    .addTestDevice("E1FEAE2AA54376825DF21134BE035F56")
                    .addTestDevice("2D80C64CEF50B04CD53A9C28E8D07759")
                    .addTestDevice("A170654994FDE7353429C73EDCD451D5")
                    .addTestDevice("731092BE107A1973DE1A8BC71EF3699F")
                    .addTestDevice("1123E62C973C9D5A60A0E5D5256B0E14")
                    .addTestDevice("2033A863A5D7D1A3517B37445B685675")
                    .addTestDevice("B94B4A9282204063BBAAA185A6C91CC9")
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E")
                    .addTestDevice("E1FEAE2AA54376825DF21134BE035F56")
                    .addTestDevice("AFBF65ED7D7A66AB3E872F8601F777E1")
                    .addTestDevice("9680F9457176721DA9FA96D11326D117")
                    .addTestDevice("E738D0F5077D6E357DC36807D15C3E65")
                    .addTestDevice("80CD16808DAB62FE16E32CAC00EF0953")
                    .addTestDevice("D4A6DA78E335E9371482B3CAC08EE29A")
                    .addTestDevice("D69251176DC39EDF31AC2361D8B7E86E")
                    .addTestDevice("1B9CCFD3C194BF822F0654EF9DBAB895")
                    .addTestDevice("F9701196F3115D65D5AFA961BDCE26EE")
                    .addTestDevice("0E84262E34377D2F76B881E5077E9E4F")
                    .addTestDevice("EEA9DCECBB0B6E25B0901635CFC77799")
                    .addTestDevice("6F18D10DA0DD85B03ECC0476F6FE7B87")
                    .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                    .addTestDevice("230bb963b2655b0d5e7873e216d9c2ba")
                    .addTestDevice("51DA1E0EF04EE367C6F04190042028AC")
                    .addTestDevice("E5C66857DC9A61C466D570475B2E8A23")

                    .build();
            // The request is issued before the listener is attached, and the listener is what
            // switches the banner between GONE and VISIBLE.
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                // The closed, left-application and opened callbacks only call super and add no
                // behaviour.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("onadfaild", "onadfaild");
                    // GONE rather than INVISIBLE, so the failed banner takes no layout space.
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("onadload", "onadload");
                    // onAdLoaded() makes the banner visible again, undoing a GONE left by an earlier failed
                    // load.
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
