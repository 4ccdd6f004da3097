/*
 * Shows the number from the intent, then runs DndTask. onPreExecute shows the progress dialog, and
 * doInBackground fetches the registry reply off the main thread. onPostExecute dismisses the
 * dialog and reveals either the found layout with the status text or the not-found layout. The
 * views and the number are stored in fields in onCreate because the task reads them later.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.extra.HttpUtils;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.BaseActivity;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;

/**
 * Asks the DND registry whether the number in extra "number" (10 digits, shown with +91) is
 * registered. The registry replies {"number": "...", "registered": true|false}; an empty or
 * unreadable reply shows the not-found layout.
 */
public class DNDResultActivity extends BaseActivity {

    View foundLayout, notFoundLayout;
    TextView statusView;
    String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dnd_result);
        number = getIntent().getStringExtra("number");
        ((TextView) findViewById(R.id.number)).setText("+91" + number);
        foundLayout = findViewById(R.id.layoutfound);
        notFoundLayout = findViewById(R.id.layoutnofound);
        statusView = findViewById(R.id.dnd_status);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_moreapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppState.isReady) {
                        MoreAppLauncher.openMoreApp(DNDResultActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Started on every creation, so recreating the screen sends the request again.
        new DndTask().execute();
    }

    private class DndTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog(DNDResultActivity.this, "Checking...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // fetchUrl itself returns "" on failure, so this catch covers the URL constructor.
            try {
                return HttpUtils.fetchUrl(new URL("https://dnd.registry.example/api/dnd?number=" + number));
            } catch (Exception e) {
                e.printStackTrace();
                // An empty reply makes new JSONObject throw JSONException in onPostExecute, so the
                // not-found layout shows.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            dismissProgressDialog();
            try {
                // getBoolean throws JSONException when the key is missing or not a boolean. A
                // reply of {"number": "...", "registered": false} shows "Not registered for DND"
                // in the found layout.
                boolean registered = new JSONObject(response).getBoolean("registered");
                statusView.setText(registered ? "Registered for DND" : "Not registered for DND");
                foundLayout.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
