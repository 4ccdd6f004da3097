/*
 * Exercises the around-me and settings screens. Each test opens the screen through Host or a
 * Robolectric controller, taps rows found by id or by their visible text, and checks the queued
 * start intents, the switch states and the values PreferenceHelper stored. Overlay permission, GPS
 * and connectivity are set through shadows before the screen is created or resumed, since the
 * screens read them then. One test replaces the shared AppState feed list and restores it in
 * finally, so later tests in the process see it unchanged.
 */
package com.torteren.number.lookup.address.map.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torteren.number.lookup.address.map.locator.activity.AroundMePlaces;
import com.torteren.number.lookup.address.map.locator.activity.PreferenceHelper;
import com.torteren.number.lookup.address.map.locator.activity.SettingActivity;
import com.torteren.number.lookup.address.map.locator.host.Host;
import com.torteren.number.lookup.address.map.locator.model.MoreApp;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.NoInternetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Around me (place kinds, nearby search in the maps app, offline dialog) and settings
 * (GPS and caller-ID switches, notification position, rate, share, more apps).
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesAndSettingsTest {

    /**
     * Application context used to create screens, read preferences and reach the system service
     * shadows.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The place kinds are listed; tapping Hospital opens the maps app's nearby search. */
    @Test
    public void placeTapSearchesNearby() throws Exception {
        Activity places = Host.open(new Intent(app, AroundMePlaces.class));
        // Host.texts ends every visible text with a newline, so matching the kind plus a newline
        // rejects a longer label that only begins with the kind.
        String shown = Host.texts(places);
        for (String kind : new String[]{"ATM", "Bank", "Hospital", "Pharmacy", "Bus Stand"}) {
            assertTrue(kind, shown.contains(kind + "\n"));
        }
        // row climbs from the Hospital label to its clicklayout container, and that container is
        // the view tapped.
        row(places, "Hospital").performClick();
        Intent search = next();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("com.google.android.apps.maps", search.getComponent().getPackageName());
        // The place name appears lowercased after "nearby", and the space is left unencoded in the
        // data string.
        assertEquals("https://www.google.co.in/maps/search/nearby hospital", search.getDataString());
    }

    /** Around me offline: the no-internet dialog shows, taps search nothing, and OK closes the screen. */
    @Test
    public void offlineShowsNoInternet() throws Exception {
        // With a null active network, the screen finds no connection when it starts.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity places = Host.open(new Intent(app, AroundMePlaces.class));
        // The dialog shown during setup is the latest one; the class check ties it to the app's
        // NoInternetDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoInternetDialog);
        assertEquals("Please check your internet connection", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        row(places, "ATM").performClick();
        // No start intent is queued: a place tapped while offline opens nothing.
        assertNull(next());
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK finishes the activity, not only the dialog.
        assertTrue(places.isFinishing());
    }

    /** The GPS switch shows the device's GPS state; its row opens the location settings. */
    @Test
    public void gpsSwitch() throws Exception {
        // GPS is set before the screen is built, because the switch is checked right after setup
        // with no later refresh.
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity settings = Host.open(new Intent(app, SettingActivity.class));
        assertTrue(checked(settings, R.id.switch_gps));
        // The row is clicked, not the switch; it opens the system location settings.
        settings.findViewById(R.id.layout_gps_service).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());
    }

    /**
     * Without the overlay permission a caller-ID row asks for it and stays off; with it, each
     * row turns its switch on and stores it, and a second tap turns it off.
     */
    @Test
    public void callerIdSwitches() throws Exception {
        Activity settings = Host.open(new Intent(app, SettingActivity.class));
        // Each pair is a row id and the switch it controls; keys holds the preference key for the
        // same index.
        int[][] rows = {{R.id.layout_incommingcall, R.id.switch_incomming}, {R.id.layout_outgoingcall, R.id.switch_outgoing}};
        String[] keys = {AppConstants.incomingKey, AppConstants.outgoingKey};
        for (int i = 0; i < rows.length; i++) {
            // The overlay permission is revoked at the start of each pass, so every row first goes
            // through the refused path.
            ShadowSettings.setCanDrawOverlays(false);
            settings.findViewById(rows[i][0]).performClick();
            // A refused tap only queues the overlay-permission request for this package; the
            // switch and its stored value both stay false.
            Intent ask = next();
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
            assertEquals("package:" + app.getPackageName(), ask.getDataString());
            assertFalse(checked(settings, rows[i][1]));
            assertFalse(PreferenceHelper.getBoolean(app, keys[i]));

            ShadowSettings.setCanDrawOverlays(true);
            // With the permission granted, taps toggle: the first stores true and checks the
            // switch, the second stores false and clears it.
            settings.findViewById(rows[i][0]).performClick();
            assertTrue(checked(settings, rows[i][1]));
            assertTrue(PreferenceHelper.getBoolean(app, keys[i]));
            settings.findViewById(rows[i][0]).performClick();
            assertFalse(checked(settings, rows[i][1]));
            assertFalse(PreferenceHelper.getBoolean(app, keys[i]));
        }
    }

    /**
     * A row tapped without the overlay permission turns its switch on once the permission is
     * granted on the screen it opened; turned off, it stays off after the screen comes back.
     */
    @Test
    public void callerIdSwitchTurnsOnWhenPermissionIsGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        // setup creates, starts and resumes the activity; the controller is kept so the screen can
        // be sent to the background and brought back.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        Activity settings = controller.get();
        settings.findViewById(R.id.layout_incommingcall).performClick();
        // Pausing and stopping stands for leaving the screen for the permission page the tap asked
        // for.
        controller.pause().stop();
        ShadowSettings.setCanDrawOverlays(true);
        // Coming back with the permission granted, the resume alone must turn the switch on and
        // store it, with no second tap.
        controller.restart().resume();
        assertTrue(checked(settings, R.id.switch_incomming));
        assertTrue(PreferenceHelper.getBoolean(app, AppConstants.incomingKey));

        // With the permission held, this tap turns the switch off; the stop and resume that follow
        // must not turn it back on.
        settings.findViewById(R.id.layout_incommingcall).performClick();
        controller.pause().stop().restart().resume();
        assertFalse(checked(settings, R.id.switch_incomming));
    }

    /** Rate opens the store page, share sends the store link, more apps opens the feed's app. */
    @Test
    public void rateShareMoreApps() throws Exception {
        Activity settings = Host.open(new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.layout_rateapp).performClick();
        // Rate uses the market scheme with this package's id.
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());

        settings.findViewById(R.id.layout_shareapp).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; its text must end with the store
        // link for this package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));

        // The feed's more-apps list as the home splash leaves it (process state, put back after).
        List<MoreApp> saved = new ArrayList<>(AppState.moreAppList);
        // The ready flag is saved with the list, because it is set true below so that the button
        // uses the list.
        boolean ready = AppState.isReady;
        // A single feed entry makes the expected target unambiguous; the assertion compares
        // against the entry's url field.
        MoreApp more = new MoreApp();
        more.setAppLink("https://play.google.com/store/apps/details?id=com.example.torch");
        AppState.moreAppList.clear();
        AppState.moreAppList.add(more);
        AppState.isReady = true;
        try {
            settings.findViewById(R.id.iv_moreapp).performClick();
            assertEquals(more.url, next().getDataString());
        } finally {
            // Restored even when the assertion fails, so tests sharing the process keep the feed
            // they had.
            AppState.moreAppList.clear();
            AppState.moreAppList.addAll(saved);
            AppState.isReady = ready;
        }
    }

    /**
     * The notification-position dialog offers TOP, MIDDLE, BOTTOM with the stored one checked (TOP
     * when none is stored); a choice is stored under notificationPositionKey and closes the dialog.
     */
    @Test
    public void notificationPositionChoice() throws Exception {
        Activity settings = Host.open(new Intent(app, SettingActivity.class));
        // The choices run BOTTOM, MIDDLE, TOP, so each pass checks what the previous pass stored:
        // first the TOP default (0), then 2, then 1.
        int[] choices = {2, 1, 0};
        int checked = 0;
        for (int choice : choices) {
            settings.findViewById(R.id.layout_notification).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Idling lets the dialog's list lay out its rows, so getChildAt returns them.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ListView list = dialog.getListView();
            assertEquals("TOP", ((TextView) list.getChildAt(0)).getText().toString());
            assertEquals("BOTTOM", ((TextView) list.getChildAt(2)).getText().toString());
            // The checked row follows the stored value: 0 on the first pass when nothing is
            // stored, then the previous choice.
            assertEquals(checked, list.getCheckedItemPosition());
            // performItemClick takes the row view, its position and its id, all equal to the
            // choice index here.
            list.performItemClick(list.getChildAt(choice), choice, choice);
            // A default of -1 makes a missing stored value fail instead of passing as 0.
            assertEquals(choice, PreferenceHelper.getIntOrDefault(app, AppConstants.notificationPositionKey, -1));
            assertFalse(dialog.isShowing());
            checked = choice;
        }
    }

    /**
     * Removes and returns the oldest unread start intent, or null when the app started nothing.
     */
    private Intent next() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads a switch's checked state; the id must name a CompoundButton.
     */
    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** The row (clicklayout) that holds the place name. */
    private static View row(Activity activity, String place) {
        // Starts from the label found by its text and walks up the parents to the clicklayout
        // container; a label outside such a row, or no label at all, makes this throw.
        View view = find(activity.getWindow().getDecorView(), place);
        while (view.getId() != R.id.clicklayout) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given string exactly, or null if none does; unlike Host.collect it does not skip hidden
     * views.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
