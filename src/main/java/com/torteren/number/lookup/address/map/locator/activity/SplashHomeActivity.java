/*
 * Shows the home splash screen. When the network is up, it downloads an ad feed, parses it into
 * shared AppState lists, shows the home ads in a grid and prepares full-screen ad images. When
 * offline, it shows the no-connection layout and rebuilds the feed from the JSON cached under
 * splash_ad_data. The work runs as a chain of AsyncTasks: AdUrlFetchTask fetches the body and
 * hands it to AdDataLoadTask, which caches and parses it; AdDataLoadTask's onPostExecute then
 * starts OfflineImageTask, which encodes each full image and saves the list under full_ad_img.
 * AppState.isReady is set true once a usable response arrives, and set false whenever the ad views
 * are hidden or the no-connection view is shown.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.model.AdItem;
import com.torteren.number.lookup.address.map.locator.model.AppCategory;
import com.torteren.number.lookup.address.map.locator.model.MoreApp;
import com.torteren.number.lookup.address.map.locator.extra.HttpUtils;
import com.torteren.number.lookup.address.map.locator.nearplace.AdAdapter;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.BaseActivity;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;
import com.torteren.number.lookup.address.map.locator.share.NetworkUtils;
import com.torteren.number.lookup.address.map.locator.share.PrefsUtils;
import com.torteren.number.lookup.address.map.locator.share.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashHomeActivity extends BaseActivity {
    private RecyclerView adList;
    private LinearLayout adLayout,adDataLayout, noConnectionLayout;
    Activity activity;
    private Button startButton;
    ImageView halfLogo;
    private FirebaseAnalytics analytics;
    private Runnable runnable;
    private Handler handler;
    TextView retryText;
    /**
     * Ads shown in the grid. AdDataLoadTask is the only place that fills this list, so an offline
     * start leaves it empty.
     */
    private ArrayList<AdItem> homeAds = new ArrayList<>();
    /**
     * Source list for OfflineImageTask. Both the online parse and parseSplashAdData fill it, and
     * each clears it first.
     */
    private ArrayList<AdItem> allAds = new ArrayList<>();

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_home);
        activity = this;
        analytics = FirebaseAnalytics.getInstance(this);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen width and height in pixels go into the static AppConstants fields lastIndex and
        // pageIndex.
        AppConstants.lastIndex = size.x;
        AppConstants.pageIndex = size.y;
        Log.e("height", "" + AppConstants.pageIndex);
        Log.e("DPI", "" + ScreenUtils.getDensityName());

        adLayout = findViewById(R.id.ll_adview);
        adDataLayout = findViewById(R.id.ll_ad_data);
        noConnectionLayout = findViewById(R.id.ll_no_connection);

        retryText = findViewById(R.id.tv_retry_start);

        adList = findViewById(R.id.rv_load_ads);
        adDataLayout = findViewById(R.id.ll_ad_data);
        startButton = findViewById(R.id.start);
        halfLogo = findViewById(R.id.iv_half_logo);
        // Three columns, so seven home ads fill rows of 3, 3 and 1.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, 3);
        adList.setLayoutManager(layoutManager);
        Log.e("TAG", "SPLASH_AD_DATA :" + PrefsUtils.getString(activity, "splash_ad_data"));
        //check internet connection
        if (NetworkUtils.isNetworkAvailable(activity)) {
            showProgressDialog(activity, getString(R.string.loading));
            new AdUrlFetchTask().execute();
        } else {
            Log.e("TAG", "else :");
            showNoConnection();

            // Parsing is skipped when the stored string is empty, so without a cached feed nothing
            // is rebuilt.
            if (!PrefsUtils.getString(activity, "splash_ad_data").equals("")) {
                parseSplashAdData();
            }
        }

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check internet connection
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    showProgressDialog(activity, getString(R.string.loading));
                    new AdUrlFetchTask().execute();
                } else {
                    showNoConnection();
                }
            }
        });



        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates which prepared full-screen ad is shown. With fullScreenAds size 3: a
                // stored ad_index of 2 gives index 2 and stores 3; the next click finds 3 >= 3,
                // uses 0 and stores 1.
                int index = 0;
                Log.e("after full_ad.size()", "" + AppState.fullScreenAds.size());
                int storedIndex = 0;
                try {
                    // If the read throws, storedIndex stays 0 and rotation restarts at the first
                    // ad.
                    storedIndex = PrefsUtils.getInt(getApplicationContext(), "ad_index");
                } catch (Exception e) {

                }
                if (storedIndex >= AppState.fullScreenAds.size()) {
                    // The 0 written here is overwritten right after by index + 1.
                    PrefsUtils.putInt(getApplicationContext(), "ad_index", 0);

                } else
                    index = storedIndex;
                Log.e("index", "index" + index);
                // The chosen index is stored in shared AppState before either activity starts.
                AppState.fullScreenAdIndex = index;

                int lastIndex = index + 1;
                PrefsUtils.putInt(getApplicationContext(), "ad_index", lastIndex);

                // MainActivity is started first and FullScreenAdActivity second, so the ad opens
                // on top of MainActivity. With no prepared ads, only MainActivity opens.
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                if (AppState.fullScreenAds.size() > 0) {
                    Log.e("full_ad_size", "> 0");
                    Intent i = new Intent(activity, FullScreenAdActivity.class);
                    startActivity(i);
                }
            }
        });

    }

    /**
     * Offline rebuild from the cached JSON. It fills allAds and AppState.feedAds but not homeAds,
     * so the grid stays empty. Entries for this app's own package are skipped. A missing key
     * throws JSONException, which stops the loop and leaves the lists partly filled.
     */
    private void parseSplashAdData() {
        String adJsonString = PrefsUtils.getString(activity, "splash_ad_data");
        allAds.clear();
        AppState.feedAds.clear();
        try {
            JSONObject appsObject = new JSONObject(adJsonString.toString());
            JSONArray array = appsObject.getJSONArray("data");
            for (int k = 0; k < array.length(); k++) {
                JSONObject object = array.getJSONObject(k);

                // The same AdItem is added to both lists, so the Base64 image set later by
                // OfflineImageTask can be read through either one.
                if (!getApplicationContext().getPackageName().equals(object.getString("package_name"))) {
                    AdItem adItem = new AdItem();
                    adItem.setAppLink(object.getString("app_link"));
                    adItem.setThumbImage(object.getString("thumb_image"));
                    adItem.setFullThumbImage(object.getString("full_thumb_image"));
                    adItem.setPackageName(object.getString("package_name"));
                    adItem.setName(object.getString("name"));

                    allAds.add(adItem);
                    AppState.feedAds.add(adItem);
                }
            }
            // Runs the same image step as the online path, so fullScreenAds and full_ad_img are
            // rebuilt from the cached list.
            new OfflineImageTask().execute("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Shows an exit dialog instead of closing at once: rating opens this app's store page, no
        // goes to the home screen and ends the process, and yes opens the more-apps screen.
        try {
            final Dialog dialog = new Dialog(this);

            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dlg_exit);
            // The dialog width is 50 less than the width ScreenUtils reports.
            dialog.getWindow().setLayout(ScreenUtils.getScreenWidth() - 50, -2);

            dialog.setCancelable(true);
            // Back cancels the dialog, but a touch outside it does not.
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();

            Button no = (Button) dialog.findViewById(R.id.btnNo);
            Button yes = (Button) dialog.findViewById(R.id.btnYes);
            Button btnrating = (Button) dialog.findViewById(R.id.btnRating);

            btnrating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // The market scheme needs an app that handles it. If none is installed,
                    // ActivityNotFoundException falls back to the web page for the same package.
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // The home screen is started in a new, cleared task before the process exits.
                    Intent i = new Intent("android.intent.action.MAIN");
                    i.addCategory("android.intent.category.HOME");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    System.exit(0);
                    finish();
                }
            });


            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While isReady is false, the tap does nothing and the dialog stays open.
                    if (AppState.isReady) {
                        dialog.cancel();
                        MoreAppLauncher.openMoreApp(SplashHomeActivity.this);
                    }
                }
            });
        } catch (Exception ex) {
            // Any exception while building the dialog is caught here, and back then does nothing
            // more.
            ex.getMessage();
        }
    }

    /**
     * Used when offline, when the response is empty and when the feed has no home ads. The logo
     * and the no-connection layout are shown, the ad data is hidden and isReady is cleared.
     */
    private void showNoConnection() {
        AppState.isReady = false;
        halfLogo.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.VISIBLE);
        adDataLayout.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used when the server status is not "1". adLayout becomes INVISIBLE, so it keeps its space,
     * while the other views are GONE.
     */
    private void hideAdViews() {
        AppState.isReady = false;
        halfLogo.setVisibility(View.GONE);
        adLayout.setVisibility(View.INVISIBLE);
        adDataLayout.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null) {
                handler.removeCallbacks(runnable);
                runnable = null;
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ###################################
     * TASK TO GET URL DATA
     * ###################################*/
    private class AdUrlFetchTask extends AsyncTask<String, Void, Void> {
        /**
         * Stays null when the request throws, and onPostExecute treats that the same as an empty
         * body.
         */
        String responseBody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The package name is the last path segment, and any spaces are then escaped as
                // %20.
                String adUrl = "https://ads.example/artwork_apps/api/AdvertiseNewApplications/17/"+ getPackageName();
                adUrl = adUrl.replaceAll(" ", "%20");
                URL url = new URL(adUrl);
                responseBody = HttpUtils.fetchUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("GetAdData", "onPostExecute");
            // A null or empty body shows the no-connection view. Otherwise the dialog stays up
            // while AdDataLoadTask parses the body.
            if (responseBody != null && !responseBody.equals("")) {
                try {
                    // Set before the parse. hideAdViews or showNoConnection clear it again if the
                    // parse yields nothing to show.
                    AppState.isReady = true;
                    new AdDataLoadTask(responseBody).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            } else {
                Log.e("TAG", "else==>");
                dismissProgressDialog();
                showNoConnection();
            }

        }
    }

    /* ###################################
    * TASK TO PREPARE DATA AND ENCODE IMAGES
    * ###################################*/
    private class OfflineImageTask extends AsyncTask<String, Void, Void> {
        /**
         * bitmaps and positions are parallel lists: positions holds the allAds index of each
         * bitmap. If only entries 0 and 2 have a full image, positions is [0, 2].
         */
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        ArrayList<Integer> positions = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(activity, getString(R.string.loading));
            // Cleared on the UI thread before the background pass refills it.
            AppState.fullScreenAds.clear();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                for (int k = 0; k < allAds.size(); k++) {
                    // Entries with a null or empty full_thumb_image get no bitmap and are left out
                    // of fullScreenAds.
                    if (allAds.get(k).getFullThumbImage() != null && !allAds.get(k).getFullThumbImage().equalsIgnoreCase("")) {
                        // get() blocks until Glide delivers the 300x300 bitmap, which is why this
                        // runs in doInBackground. A failed load throws and ends the whole pass.
                        Bitmap b = Glide.with(activity)
                                .load(allAds.get(k).getFullThumbImage())
                                .asBitmap()
                                .into(300, 300)
                                .get();
                        Log.e("bitmap", String.valueOf(b));
                        bitmaps.add(b);
                        positions.add(k);
                    }
                }

                for (int offset = 0; offset < positions.size(); offset++) {
                    Log.e("TAG", "offline_list :" + allAds.get(positions.get(offset)));
                    AdItem offlineApp = allAds.get(positions.get(offset));
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 100, then Base64.DEFAULT, which breaks the output into
                    // lines. The string is stored on the AdItem, and the AdItem is added to
                    // fullScreenAds.
                    bitmaps.get(offset).compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String ecodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    offlineApp.setEncodedImage(ecodedImage);
                    AppState.fullScreenAds.add(offlineApp);
                }
                Gson gson = new Gson();
                String jsonAdImages = gson.toJson(AppState.fullScreenAds);
                // The whole list is saved under full_ad_img. An exception anywhere above skips
                // this write, and fullScreenAds keeps whatever was added before the failure.
                PrefsUtils.putString(getApplicationContext(), "full_ad_img", jsonAdImages);
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog opened in onPreExecute is closed here, whether or not the pass succeeded.
            dismissProgressDialog();
        }
    }

    /* ###################################
   * TASK TO PARSE AD DATA
   * ###################################*/
    private class AdDataLoadTask extends AsyncTask<String, Void, Void> {
        /**
         * The raw response body, kept so onPostExecute can parse it again.
         */
        String jsonData;

        public AdDataLoadTask(String jsonData) {
            this.jsonData = jsonData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("LoadAdData", "onPreExecute");
            // Cleared on the UI thread before the background parse refills them. allAds is also
            // read later by OfflineImageTask.
            homeAds.clear();
            allAds.clear();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // Only status "1" replaces the cache and the shared lists. Any other status leaves
                // feedAds, the category lists and splash_ad_data as they were.
                if (jsonObject.getString("status").equals("1")) {
                    AppState.feedAds.clear();
                    AppState.homeCategories.clear();
                    AppState.appCenterCategories.clear();
                    // Cached before parsing, so a response that later fails to parse is still
                    // stored and is parsed again on the next offline start.
                    PrefsUtils.putString(activity, "splash_ad_data", jsonData.toString());
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        // Entries for this app's own package are skipped. Each kept AdItem goes
                        // into all three lists as the same instance.
                        if (!getApplicationContext().getPackageName().equals(object.getString("package_name"))) {
                            AdItem adItem = new AdItem();
                            adItem.setAppLink(object.getString("app_link"));
                            adItem.setThumbImage(object.getString("thumb_image"));
                            adItem.setFullThumbImage(object.getString("full_thumb_image"));
                            adItem.setPackageName(object.getString("package_name"));
                            adItem.setName(object.getString("name"));

                            homeAds.add(adItem);
                            allAds.add(adItem);
                            AppState.feedAds.add(adItem);
                        }
                    }

                    //parse app center data
                    JSONArray fvrt_array = jsonObject.getJSONArray("app_center");
                    // Each app_center entry becomes an AppCategory, and its sub_category array
                    // becomes that category's MoreApp list. A missing key throws and stops the
                    // rest of the parse, leaving the lists partly filled.
                    for (int j = 0; j < fvrt_array.length(); j++) {
                        JSONObject mainAppCatObj = fvrt_array.getJSONObject(j);

                        AppCategory category = new AppCategory();
                        category.setId(mainAppCatObj.getString("id"));
                        category.setName(mainAppCatObj.getString("name"));
                        category.setActive(mainAppCatObj.getString("is_active"));
                        ArrayList<MoreApp> subApps = new ArrayList<>();
                        JSONArray subAppArray = mainAppCatObj.getJSONArray("sub_category");
                        for (int k = 0; k < subAppArray.length(); k++) {
                            JSONObject subArr = subAppArray.getJSONObject(k);
                            //Add to sub list
                            MoreApp app = new MoreApp();
                            app.setId(subArr.getString("id"));
                            app.setAppId(subArr.getString("app_id"));
                            app.setPosition(subArr.getString("position"));
                            app.setName(subArr.getString("name"));
                            app.setIcon(subArr.getString("icon"));
                            app.setStar(subArr.getString("star"));
                            app.setInstalledRange(subArr.getString("installed_range"));
                            app.setAppLink(subArr.getString("app_link"));
                            app.setBannerImage(subArr.getString("banner_image"));

                            subApps.add(app);
                        }
                        category.setSubCategories(subApps);
                        AppState.appCenterCategories.add(category);
                    }

                    //parse home data
                    JSONArray history_array = jsonObject.getJSONArray("home");
                    // Same shape as app_center, but stored in homeCategories.
                    for (int j = 0; j < history_array.length(); j++) {
                        JSONObject mainAppCatObj = history_array.getJSONObject(j);

                        AppCategory category = new AppCategory();
                        category.setId(mainAppCatObj.getString("id"));
                        category.setName(mainAppCatObj.getString("name"));
                        category.setActive(mainAppCatObj.getString("is_active"));
                        ArrayList<MoreApp> subApps = new ArrayList<>();
                        JSONArray subAppArray = mainAppCatObj.getJSONArray("sub_category");
                        for (int k = 0; k < subAppArray.length(); k++) {
                            JSONObject subArr = subAppArray.getJSONObject(k);
                            //Add to sub list
                            MoreApp app = new MoreApp();
                            app.setId(subArr.getString("id"));
                            app.setAppId(subArr.getString("app_id"));
                            app.setPosition(subArr.getString("position"));
                            app.setName(subArr.getString("name"));
                            app.setIcon(subArr.getString("icon"));
                            app.setStar(subArr.getString("star"));
                            app.setInstalledRange(subArr.getString("installed_range"));
                            app.setAppLink(subArr.getString("app_link"));
                            app.setBannerImage(subArr.getString("banner_image"));

                            subApps.add(app);
                        }
                        category.setSubCategories(subApps);
                        AppState.homeCategories.add(category);
                    }

                    //parse for More Apps Data
                    JSONArray moreAppArray = jsonObject.getJSONArray("more_apps");
                    // Only the first more_apps entry is read, and its items set banner rather than
                    // banner_image. An empty array keeps the previous moreAppList.
                    if (moreAppArray.length() > 0) {
                        JSONObject obj = moreAppArray.getJSONObject(0);
                        ArrayList<MoreApp> moreAppList = new ArrayList<>();
                        //parse more apps
                        JSONArray subAppArray = obj.getJSONArray("sub_category");
                        for (int k = 0; k < subAppArray.length(); k++) {
                            JSONObject subArr = subAppArray.getJSONObject(k);
                            //Add to sub list
                            MoreApp app = new MoreApp();
                            app.setId(subArr.getString("id"));
                            app.setAppId(subArr.getString("app_id"));
                            app.setPosition(subArr.getString("position"));
                            app.setName(subArr.getString("name"));
                            app.setIcon(subArr.getString("icon"));
                            app.setStar(subArr.getString("star"));
                            app.setInstalledRange(subArr.getString("installed_range"));
                            app.setAppLink(subArr.getString("app_link"));
                            app.setBanner(subArr.getString("banner"));

                            moreAppList.add(app);
                        }
                        // The new list is built in full before the shared list is replaced, so an
                        // error inside the loop keeps the previous moreAppList.
                        AppState.moreAppList.clear();
                        AppState.moreAppList.addAll(moreAppList);
                    }

                    // native_add is required. Its image and playstore_link strings go into
                    // AppState.lastNumber and lastName.
                    JSONObject obj_nativ_add = jsonObject.getJSONObject("native_add");
                    Log.e("TAG", "arr_nativ_add-----" + obj_nativ_add.toString());
                    AppState.lastNumber = obj_nativ_add.getString("image");
                    AppState.lastName = obj_nativ_add.getString("playstore_link");
                    Log.e("TAG", "Image "+AppState.lastNumber+" ---0--- "+AppState.lastName);


                } else {

                    Log.e("TAG", "else ==> status 0");
                    dismissProgressDialog();
                }

            } catch (Exception e) {
                dismissProgressDialog();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("LoadAdData", "onPostExecute");
            try {
                // The JSON is parsed again because doInBackground passes no result. For any status
                // other than "1" the dialog was already dismissed in the background; the ad views
                // are hidden here, on the UI thread.
                JSONObject jsonObject = new JSONObject(jsonData);
                if (!jsonObject.getString("status").equals("1")) {
                    hideAdViews();
                } else {
                    // The grid shows only when at least one ad passed the own-package filter. A
                    // feed that lists only this app gives zero ads and the no-connection view.
                    if (homeAds.size() > 0) {

                        AppState.isReady = true;
                        Log.e("TAG", "ADD_FLAG :"+AppState.isReady);
                        AdAdapter adapter = new AdAdapter(activity, homeAds);
                        adList.setAdapter(adapter);
                        halfLogo.setVisibility(View.VISIBLE);
                        adLayout.setVisibility(View.VISIBLE);
                        adDataLayout.setVisibility(View.VISIBLE);
                        noConnectionLayout.setVisibility(View.GONE);
                        // The progress dialog stays up until OfflineImageTask closes it after the
                        // images are done.
                        new OfflineImageTask().execute("");

                    } else {
                        dismissProgressDialog();
                        showNoConnection();
                    }
                }
            } catch (Exception e) {
                // If the JSON fails to parse again here, only the dialog is dismissed and the
                // views stay as they were.
                dismissProgressDialog();
                e.printStackTrace();
            }
        }
    }
}
