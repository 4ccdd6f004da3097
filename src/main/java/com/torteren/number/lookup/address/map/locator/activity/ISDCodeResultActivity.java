/*
 * Shows a lookup result: the "city" and "code" strings from the launching intent go into the
 * country and code text views. A native ad is requested first. The rendered ad view is appended to
 * the ad container only after a successful load, and errors are only logged. The back image acts
 * like the system back key. The more-apps image calls MoreAppLauncher.openMoreApp only while
 * AppState.isReady is true.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

public class ISDCodeResultActivity extends AppCompatActivity {

    TextView countryText, stdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_code_result);

        loadNativeAd();

        countryText = (TextView) findViewById(R.id.txt_contry);
        stdText = (TextView) findViewById(R.id.txt_std);

        // A missing extra gives null, and setText(null) shows empty text rather than failing.
        String code = getIntent().getStringExtra("code");
        String city = getIntent().getStringExtra("city");

        ImageView backView = (ImageView) findViewById(R.id.back);
        ImageView moreAppsView = (ImageView) findViewById(R.id.iv_moreapp);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISDCodeResultActivity.this.onBackPressed();
            }
        });

        moreAppsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from the launcher is caught and printed, so a tap on this
                    // image cannot end the screen.
                    if(AppState.isReady) {
                        MoreAppLauncher.openMoreApp(ISDCodeResultActivity.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        countryText.setText(city);
        stdText.setText(code);
    }

    private void loadNativeAd(){
        // The listener is set before loadAd so that it is in place when the result arrives.
        // nativeAd is final because the anonymous listener captures it to render the ad.
        final NativeAd     nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                Log.e("Facebook","ERRROR" + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("Facebook","Load");
                // Inflate Native Ad into Container
                View adView = NativeAdView.render(ISDCodeResultActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                // The container comes from this activity's layout, and each successful load
                // appends one more view to it.
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                Log.e("Facebook","Clicked");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                Log.e("Facebook","ERRROR");
            }
        });
        nativeAd.loadAd();




    }

}
