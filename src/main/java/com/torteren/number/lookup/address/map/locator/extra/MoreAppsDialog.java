/*
 * A dialog showing AppState.moreAppList through CategoryAdapter, with the activity as context, so
 * taps open each app's link. Its window is sized in onCreate from AppConstants.lastIndex.
 */
package com.torteren.number.lookup.address.map.locator.extra;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.nearplace.CategoryAdapter;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;
import com.torteren.number.lookup.address.map.locator.share.AppState;

/**
 * Lists the feed's more apps (AppState.moreAppList); a tap opens the app's link, Close dismisses.
 */
public class MoreAppsDialog extends Dialog {

    Activity activity;

    public MoreAppsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more_apps);
        // The width is 90% of AppConstants.lastIndex, cut to an int, so a value of 1080 gives 972
        // pixels. The height wraps the content.
        getWindow().setLayout((int) (AppConstants.lastIndex * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = findViewById(R.id.rv_more_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter holds AppState.moreAppList itself, not a copy.
        recyclerView.setAdapter(new CategoryAdapter(activity, AppState.moreAppList));
        findViewById(R.id.btn_close_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
