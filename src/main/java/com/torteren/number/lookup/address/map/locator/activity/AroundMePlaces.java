/*
 * Shows a vertical list of ten kinds of nearby place, each name paired with the icon at the same
 * index. Both arrays go, with this activity, to PlaceAdapter, which builds the rows and handles
 * taps. The back button and the more-apps icon are wired here, and the network check runs once, at
 * the end of onCreate.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.nearplace.PlaceAdapter;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;
import com.torteren.number.lookup.address.map.locator.share.NetworkUtils;
import com.torteren.number.lookup.address.map.locator.share.NoInternetDialog;

import java.util.Arrays;

/**
 * Kinds of nearby place; a tap opens the maps app's nearby search (see PlaceAdapter). Every tap
 * needs the network, so without one the no-internet dialog is shown.
 */
public class AroundMePlaces extends AppCompatActivity {

    /**
     * Listed in the same order as IMAGES, so index 0 is ATM with place_atm and index 9 is Bus
     * Stand with place_bus_stand. Adding or moving a place means changing both arrays alike.
     */
    private static final String[] PLACES = {"ATM", "Bank", "Hospital", "Hotel", "Petrol Pump",
            "Police Station", "Restaurant", "Pharmacy", "Railway Station", "Bus Stand"};
    private static final int[] IMAGES = {R.drawable.place_atm, R.drawable.place_bank,
            R.drawable.place_hospital, R.drawable.place_hotel, R.drawable.place_petrol_pump,
            R.drawable.place_police_station, R.drawable.place_restaurant, R.drawable.place_pharmacy,
            R.drawable.place_railway_station, R.drawable.place_bus_stand};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_me);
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
                    // The more-apps screen opens only when AppState.isReady is set, and otherwise
                    // the tap does nothing. Any exception is printed rather than thrown, so a
                    // failed launch leaves this screen as it was.
                    if (AppState.isReady) {
                        MoreAppLauncher.openMoreApp(AroundMePlaces.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view_places);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PlaceAdapter(Arrays.asList(PLACES), IMAGES, this));
        // Checked only on creation, after the list is in place, so the list shows behind the
        // dialog. Coming back to the screen does not check again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            new NoInternetDialog(this).show();
        }
    }
}
