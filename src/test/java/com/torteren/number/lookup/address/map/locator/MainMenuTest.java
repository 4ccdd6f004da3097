/*
 * Drives the main menu under Robolectric. Each test opens MainActivity with Host.open, acts on its
 * views or callbacks, and then checks the intents the app asked to start; next() takes those from
 * the application's shadow queue one at a time. Tests that need the promo feed first run loadFeed.
 * It opens the home splash and waits on the shared AppState flags, so the feed lists live in
 * process-wide state that later screens read. Permission requests, dialogs and system flags are
 * set and read through Robolectric shadows.
 */
package com.torteren.number.lookup.address.map.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Button;

import com.torteren.number.lookup.address.map.locator.activity.AroundMePlaces;
import com.torteren.number.lookup.address.map.locator.activity.CallerLocatorActivity;
import com.torteren.number.lookup.address.map.locator.activity.CompassActivity;
import com.torteren.number.lookup.address.map.locator.activity.HomePageActivity;
import com.torteren.number.lookup.address.map.locator.activity.MainActivity;
import com.torteren.number.lookup.address.map.locator.activity.PreferenceHelper;
import com.torteren.number.lookup.address.map.locator.activity.SearchNumberActivity;
import com.torteren.number.lookup.address.map.locator.activity.SettingActivity;
import com.torteren.number.lookup.address.map.locator.activity.SplashHomeActivity;
import com.torteren.number.lookup.address.map.locator.host.Host;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;
import com.torteren.number.lookup.address.map.locator.share.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;

/**
 * Main menu (six tiles, permissions, GPS state, exit dialog) and more apps (the feed's
 * apps opened in turn, the turn kept from screen to screen).
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Store links of the feed's two apps, in the order the more-apps test expects them to open:
     * TORCH, WEATHER, then TORCH again.
     */
    private static final String TORCH = "https://play.google.com/store/apps/details?id=com.example.torch";
    private static final String WEATHER = "https://play.google.com/store/apps/details?id=com.example.weather";

    /**
     * The Robolectric application for the current test; the assertions read the shadows of its
     * system services and of its started-activity queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The menu asks for its permissions, keeps the GPS state, and each tile opens its screen. */
    @Test
    public void tilesOpenTheirScreens() throws Exception {
        // The feed is loaded first, so the AppState lists are already filled when MainActivity and
        // the screens its tiles start are created.
        loadFeed();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched on before the menu is created, so the state the menu saves can be
        // checked as true.
        Shadows.shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity main = Host.open(new Intent(app, MainActivity.class));
        // The last request Robolectric recorded; containsAll lets the menu ask for more
        // permissions than the four checked, in any order.
        List<String> asked = Arrays.asList(Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)));
        // gpsKey holds the GPS state the menu read at creation, true here because of the shadow
        // set above.
        assertTrue(PreferenceHelper.getBoolean(app, AppConstants.gpsKey));

        // assertOpens consumes the intent each click queued, so every tile's check sees its own
        // intent and not one left by the tile before it.
        assertOpens(main, R.id.id_layout_searchnumber, SearchNumberActivity.class);
        assertOpens(main, R.id.id_layout_calllocator, CallerLocatorActivity.class);
        assertOpens(main, R.id.id_layout_GPSTracker, CompassActivity.class);
        assertOpens(main, R.id.id_layout_aroundmeplaces, AroundMePlaces.class);
        assertOpens(main, R.id.id_layout_appcenter, HomePageActivity.class);
        // Settings first asks for the overlay permission, then opens once it is granted.
        main.findViewById(R.id.id_layout_setting).performClick();
        // The overlay request arrives as the next started intent, because the overlay permission
        // has not been granted yet.
        Intent overlay = next();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        // Granting the permission through ShadowSettings makes the same tile click go straight to
        // SettingActivity.
        ShadowSettings.setCanDrawOverlays(true);
        assertOpens(main, R.id.id_layout_setting, SettingActivity.class);
    }

    /** A denied first permission is asked again, but not once it is denied for good. */
    @Test
    public void deniedPermissionAskedAgainUntilDeniedForGood() throws Exception {
        Activity main = Host.open(new Intent(app, MainActivity.class));
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(main).getLastRequestedPermission();
        // One result per requested name, all denied, so the result array has the same length as
        // the permission array.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        String first = asked.requestedPermissions[0];
        // With a rationale allowed for the first permission, the denial counts as a plain refusal,
        // so the menu is expected to issue a new request.
        Shadows.shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(first, true);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        ShadowActivity.PermissionsRequest again = Shadows.shadowOf(main).getLastRequestedPermission();
        // assertNotSame compares identity: a new request object shows the menu asked again.
        assertNotSame(asked, again);

        // "Don't ask again": the platform refuses at once and shows no rationale.
        Shadows.shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(first, false);
        main.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, denied);
        // assertSame shows that no newer request was recorded after the second denial.
        assertSame(again, Shadows.shadowOf(main).getLastRequestedPermission());
    }

    /** Back opens the exit dialog; Cancel keeps the menu, Exit closes it. */
    @Test
    public void backOpensExitDialog() throws Exception {
        Activity main = Host.open(new Intent(app, MainActivity.class));
        // Back does not finish the activity; it shows a dialog, which ShadowDialog reports as the
        // latest one.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate", ((Button) dialog.findViewById(R.id.tv_ratetwo)).getText().toString());
        assertEquals("Cancel", ((Button) dialog.findViewById(R.id.tv_notwo)).getText().toString());
        assertEquals("Exit", ((Button) dialog.findViewById(R.id.tv_yestwo)).getText().toString());
        // Cancel must dismiss the dialog and leave the activity running.
        dialog.findViewById(R.id.tv_notwo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // The latest dialog is fetched again after the second back press, before Exit is clicked.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yestwo).performClick();
        assertTrue(main.isFinishing());
    }

    /** The more-apps button opens the feed's first app, then the second, then the first again. */
    @Test
    public void moreAppsOpensFeedAppsInTurn() throws Exception {
        loadFeed();
        Activity main = Host.open(new Intent(app, MainActivity.class));
        // The more-apps button is reached through the compass screen: Host.follow opens the intent
        // the GPS tile started.
        main.findViewById(R.id.id_layout_GPSTracker).performClick();
        Activity compass = Host.follow();
        // Three clicks check that each click moves on one app and that the turn wraps from the
        // last feed entry back to the first.
        for (String link : new String[]{TORCH, WEATHER, TORCH}) {
            compass.findViewById(R.id.iv_moreapp).performClick();
            // Each click must queue a view intent whose data is the next store link in turn.
            Intent view = next();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
        }
    }

    /** Loads the promo feed the way the home splash does; the app's lists are then filled. */
    private SplashHomeActivity loadFeed() throws Exception {
        // Clearing the shared ready flag first keeps the wait from passing on a value left by an
        // earlier test in the same process.
        AppState.isReady = false;
        SplashHomeActivity home = (SplashHomeActivity) Host.open(new Intent(app, SplashHomeActivity.class));
        // Waits until the feed is loaded and the splash has cleared its progress dialog; after
        // about ten seconds of polling waitFor returns false and the test fails.
        assertTrue(Host.waitFor(() -> AppState.isReady && home.progressDialog == null));
        return home;
    }

    /**
     * Clicks a tile and compares the class name of the next started intent's component; if the
     * click starts nothing, next() returns null and getComponent throws.
     */
    private void assertOpens(Activity main, int tile, Class<?> screen) {
        main.findViewById(tile).performClick();
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    /**
     * Removes and returns the oldest unread start intent from the application's shadow, or null
     * when none is queued.
     */
    private Intent next() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }
}
