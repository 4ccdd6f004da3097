/*
 * Shows an STD code lookup result: the "city" and "code" string extras from the launching intent
 * go into two text views, next to back and more-apps buttons. A Facebook native ad is requested as
 * the screen starts. Once it loads, it is rendered with the HEIGHT_120 template into
 * native_ad_container. A load error is only logged, so the container stays empty.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

public class STDCodeResultActivity extends AppCompatActivity {


    TextView countryText;
    TextView stdCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stdcode_result);
        // The ad loads in the background, so requesting it before the views are filled does not
        // delay them. Its callback only adds to the container.
        loadFacebookAd();

        countryText = (TextView) findViewById(R.id.txt_contry);
        stdCodeText = (TextView) findViewById(R.id.txt_std);

        // A missing extra gives null, and setText(null) then shows an empty text view.
        String code = getIntent().getStringExtra("code");
        String city = getIntent().getStringExtra("city");

        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView moreapp = (ImageView) findViewById(R.id.iv_moreapp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppState.isReady)
                        MoreAppLauncher.openMoreApp(STDCodeResultActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The city goes into the txt_contry view and the code into txt_std.
        countryText.setText(city);
        stdCodeText.setText(code);

    }

    private void loadFacebookAd() {
        final NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("Facebook", "ERRROR" + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Facebook", "Load");
                // Each onAdLoaded call renders another view and adds it to the container.
                View adView = NativeAdView.render(STDCodeResultActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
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
        nativeAd.loadAd();
    }

}
