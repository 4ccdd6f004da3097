/*
 * Looks up the number passed in the "number" extra and shows the caller name, carrier and circle,
 * with a button that opens the location on a map. onCreate builds the views with both result
 * layouts hidden, then starts LookupTask. LookupTask shows a progress dialog, makes two HTTP calls
 * on a worker thread, and fills the views back on the main thread. The name lookup is optional;
 * the location response alone decides between the found and not-found layouts. The map button
 * reads the latitude and longitude fields that LookupTask stored.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.extra.HttpUtils;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;
import com.torteren.number.lookup.address.map.locator.share.NetworkUtils;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNumberResultActivity extends AppCompatActivity {

    /**
     * Both start GONE, and exactly one becomes VISIBLE when LookupTask finishes; neither shows
     * while the dialog is up.
     */
    LinearLayout foundLayout, notFoundLayout;
    Button showMapButton;
    TextView nameView, carrierView, locationView, numberView;
    ProgressDialog progressDialog;
    String blockedChars = "0π!ŸŒœ~`€@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";
    /**
     * Filled from the location response in onPostExecute, and null until a found result arrives.
     */
    String latitude, longitude, circle, mobile, operator;
    boolean found = false;
    public String baseUrl = "https://mobileinfo.p.mashape.com/";
    public String requestBody = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadNativeAd();
        setContentView(R.layout.activity_search_number_result);
        foundLayout = findViewById(R.id.layoutfound);
        notFoundLayout = findViewById(R.id.layoutnofound);
        foundLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);

        showMapButton = findViewById(R.id.showmap);
        nameView = findViewById(R.id.name);
        carrierView = findViewById(R.id.carrier);
        locationView = findViewById(R.id.location);
        numberView = findViewById(R.id.number);
        // The +91 prefix is added only for display. For example, an extra of 9876543210 is shown
        // as +919876543210.
        numberView.setText("+91" + getIntent().getStringExtra("number"));

        ImageView back = findViewById(R.id.back);
        ImageView moreApp = findViewById(R.id.iv_moreapp);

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
                        MoreAppLauncher.openMoreApp(SearchNumberResultActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // progressDialog is null on a new instance, so this always builds it. Because it is not
        // cancelable, the user cannot dismiss it, and it closes only through onPostExecute.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Searching...");
            progressDialog.setCancelable(false);
        }

        // The dialog must exist before this call, because onPreExecute runs synchronously inside
        // execute() and shows it.
        new LookupTask().execute();

        showMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there is no connection, the tap does nothing.
                if (NetworkUtils.isConnected(SearchNumberResultActivity.this)) {
                    try {
                        String uri = "https://www.google.com/maps/search/?api=1&map_action=map&query=";

                        uri = uri + latitude + "," + longitude;

                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        // Naming the Maps activity sends the intent straight to that app. If
                        // startActivity throws, for example when the app is missing, the catch
                        // opens the app's store page instead.
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Runs once per screen. onPreExecute runs on the main thread, doInBackground on a worker, and
     * onPostExecute back on the main thread, where all view updates happen. The number is read
     * from the activity's intent, not from execute's arguments.
     */
    private class LookupTask extends AsyncTask<String, Void, Void> {
        String searchResponse;
        String mapResponse;
        String number;
        /**
         * Stays "UNKNOWN" unless the name response has status code "0" and a non-null title in its
         * first data entry.
         */
        String title = "UNKNOWN";

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.show();
            }
            number = getIntent().getStringExtra("number");
            // The number is inserted as a bare JSON number; for example, 9876543210 gives
            // {"mobile":9876543210}. It is stored in the activity field requestBody, which
            // doInBackground posts.
            requestBody = "{\"mobile\":" + number + "}";
            foundLayout.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... searchString) {
            try {

                // The + of the country code is sent URL-encoded as %2B, followed by 91 and the
                // digits from the extra.
                String fullUrl = "http://redirector.whosthat.mobi/whosthat/batchsearch?e164=%2B91" + number;
                fullUrl = fullUrl.replaceAll(" ", "%20");
                URL url = new URL(fullUrl);
                searchResponse = HttpUtils.fetchUrl(url);
                // The two calls run in sequence inside one try. If the first throws, the second
                // never runs, mapResponse stays null, and the screen shows not found.
                mapResponse = HttpUtils.postJson(new URL(baseUrl), requestBody);
                Log.e("URL", fullUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            Log.e("respanse", String.valueOf(searchResponse));
            Log.e("respanse", String.valueOf(mapResponse));
            // A null or empty location body goes straight to not found, whatever searchResponse
            // holds.
            if (mapResponse != null && !mapResponse.equals("")) {
                try {
                    // A failed name lookup leaves the title UNKNOWN; the location is still shown.
                    try {
                        JSONObject searchObject = new JSONObject(searchResponse);
                        JSONObject jsonObject = searchObject.getJSONObject("status");
                        String status = jsonObject.getString("code");

                        if (status.equalsIgnoreCase("0")) {

                            JSONArray dataArray = searchObject.getJSONArray("data");//array of data

                            // Only the first entry of the data array is read.
                            JSONObject data = dataArray.getJSONObject(0);

                            if (!data.isNull("title"))
                                title = data.getString("title");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject mapResponseObj = new JSONObject(mapResponse);
                    if (mapResponseObj != null) {
                        // An "error" key takes priority over "lat", so a body holding both is
                        // shown as not found.
                        if (mapResponseObj.has("error")) {
                            found = false;
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            notFoundLayout.setVisibility(View.VISIBLE);
                            foundLayout.setVisibility(View.GONE);
                        } else if (mapResponseObj.has("lat")) {
                            found = true;
                            // Each getString throws JSONException when its key is absent. That
                            // lands in the catch below and shows not found, even though "lat" was
                            // present.
                            latitude = mapResponseObj.getString("lat");
                            longitude = mapResponseObj.getString("lon");
                            circle = mapResponseObj.getString("circle");
                            mobile = mapResponseObj.getString("mobile");
                            operator = mapResponseObj.getString("operator");
                            nameView.setText("" + title.toString());
                            carrierView.setText("" + operator.toString());
                            locationView.setText("" + circle.toString());
                            notFoundLayout.setVisibility(View.GONE);
                            foundLayout.setVisibility(View.VISIBLE);
                            Log.e("data", "lat" + latitude + ";;" + "lon" + longitude + ";;" + "circle" + circle);
                        } else {
                            found = false;
                            notFoundLayout.setVisibility(View.VISIBLE);
                            foundLayout.setVisibility(View.GONE);
                        }

                    }
                    // Closes the dialog after the found and fallback branches. The error branch
                    // has already closed it, and the isShowing check keeps this second call from
                    // doing anything.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    found = false;
                    notFoundLayout.setVisibility(View.VISIBLE);
                    foundLayout.setVisibility(View.GONE);
                }
            } else {
                found = false;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                notFoundLayout.setVisibility(View.VISIBLE);
                foundLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The ad is a local captured by the listener. When it loads, it is rendered at HEIGHT_100 and
     * appended to native_ad_container.
     */
    private void loadNativeAd() {
        NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "Load");

                View adView = NativeAdView.render(SearchNumberResultActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);

                LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "Clicked");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "ERRROR");
            }
        });

        nativeAd.loadAd();
    }
}
