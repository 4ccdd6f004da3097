/*
 * Builds the call-locator menu. A loop pairs each tile view in TILES with the activity class at
 * the same index in SCREENS and starts that activity on a tap. The back and more-apps buttons
 * behave as on the other screens, and more-apps opens only when AppState.isReady is set.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

/**
 * Call locator menu: one tile each for call logs, call block, DND check, ISD and STD codes.
 */
public class CallerLocatorActivity extends AppCompatActivity {

    /** Tile ids and the screens they open, matched by position. */
    private static final int[] TILES = {R.id.id_layout_calllogs, R.id.id_layout_callblock,
            R.id.id_layout_checkdnd, R.id.id_layout_isdcode, R.id.id_layout_stdcode};
    /**
     * Screen i opens from tile i, so TILES[2], the DND tile, starts CheckDNDActivity. The loop
     * runs over TILES.length, so SCREENS must be at least as long or onCreate throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final Class<?>[] SCREENS = {CallLogsActivity.class, CallBlockActivity.class,
            CheckDNDActivity.class, SearchISDActivity.class, SearchSTDActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_locator);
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
                        MoreAppLauncher.openMoreApp(CallerLocatorActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        for (int i = 0; i < TILES.length; i++) {
            // Copied into a final local because the anonymous listener can only capture final
            // variables, and i keeps changing. This way each listener keeps its own screen.
            final Class<?> screen = SCREENS[i];
            findViewById(TILES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CallerLocatorActivity.this, screen));
                }
            });
        }
    }
}
