/*
 * Runs the launch splash, the home grid, the exit dialog and the full-screen promo through Host
 * and Robolectric, then the feed's edge cases. AppState holds process-wide lists and flags that
 * outlive a test. clearState resets them before each test, and restoreData puts back the app list
 * and the servers.data property afterwards. Tests wait with Host.waitFor until loaded reports the
 * grid filled and the loading dialog gone. Started activities are read newest first through next.
 */
package com.torteren.number.lookup.address.map.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torteren.number.lookup.address.map.locator.activity.FullScreenAdActivity;
import com.torteren.number.lookup.address.map.locator.activity.MainActivity;
import com.torteren.number.lookup.address.map.locator.activity.SplashHomeActivity;
import com.torteren.number.lookup.address.map.locator.host.Host;
import com.torteren.number.lookup.address.map.locator.model.AdItem;
import com.torteren.number.lookup.address.map.locator.model.MoreApp;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Home splash (feed grid, Start, exit dialog) and full-screen promo, then the feed rules:
 * a status other than "1", and an offline start from the cached feed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSplashTest {

    /**
     * App names the feed is expected to list; the last one also serves loaded as the sign that the
     * grid is filled.
     */
    private static final String[] NAMES = {"Torch Light", "QR Scanner", "GPS Speedometer", "Weather Now"};
    /**
     * The link of the feed's first app, expected both from More Apps and from a tap on the promo.
     */
    private static final String TORCH = "https://play.google.com/store/apps/details?id=com.example.torch";

    private final Application app = RuntimeEnvironment.getApplication();
    private String dataDir;
    /**
     * Copied at construction, before any test code runs, so restoreData can put the list back;
     * ArrayList's copy holds the same MoreApp objects, not clones.
     */
    private final List<MoreApp> moreApps = new ArrayList<>(AppState.moreAppList);

    @Before
    public void clearState() {
        // AppState is process-wide and outlives a test here, as it outlives a screen on a device.
        AppState.isReady = false;
        AppState.fullScreenAds.clear();
        AppState.feedAds.clear();
        // Saved so restoreData can return the property to its earlier value, or clear it if it was
        // unset.
        dataDir = System.getProperty("servers.data");
    }

    @After
    public void restoreData() {
        AppState.moreAppList.clear();
        AppState.moreAppList.addAll(moreApps);
        AppState.feedAds.clear();
        // null means the property was absent, so it is cleared rather than set.
        if (dataDir == null) {
            System.clearProperty("servers.data");
        } else {
            System.setProperty("servers.data", dataDir);
        }
    }

    /** After the splash the grid shows the feed's apps, the feed is cached, Start opens the menu and the promo. */
    @Test
    public void homeShowsFeedAndStartOpensMenuAndPromo() throws Exception {
        // Starts the app and lets 8000 ms of the clock pass before following to the screen it
        // moved on to.
        Host.launch();
        Host.idle(8000);
        SplashHomeActivity home = (SplashHomeActivity) Host.follow();
        assertTrue(Host.waitFor(() -> loaded(home)));
        String texts = Host.texts(home);
        for (String name : NAMES) {
            assertTrue(name, texts.contains(name));
        }
        // The feed is cached under splash_ad_data, the same key the offline test seeds.
        assertTrue(PrefsUtils.getString(app, "splash_ad_data").contains("Weather Now"));

        home.findViewById(R.id.start).performClick();
        // The latest started comes first: the promo over the menu.
        assertEquals(FullScreenAdActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Back opens the exit dialog; Rate opens the store page, More Apps the feed's first app. */
    @Test
    public void backOpensExitDialog() throws Exception {
        SplashHomeActivity home = openHome();
        assertTrue(Host.waitFor(() -> loaded(home)));
        // Back is pressed through onBackPressed directly, and the dialog is read as the latest one
        // shown.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate", ((Button) dialog.findViewById(R.id.btnRating)).getText().toString());
        assertEquals("More Apps", ((Button) dialog.findViewById(R.id.btnYes)).getText().toString());
        assertEquals("Exit", ((Button) dialog.findViewById(R.id.btnNo)).getText().toString());

        dialog.findViewById(R.id.btnRating).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        // Back is pressed again and the latest dialog is taken, so More Apps is clicked on a
        // dialog that is showing.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent more = next();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(TORCH, more.getDataString());
    }

    /** The promo shows the first prepared image; a tap opens its app link; close finishes. */
    @Test
    public void promoShowsImageOpensLinkAndCloses() throws Exception {
        SplashHomeActivity home = openHome();
        assertTrue(Host.waitFor(() -> loaded(home)));
        home.findViewById(R.id.start).performClick();
        // Start opens the promo, which Host.follow hands back.
        Activity promo = Host.follow();
        ImageView image = promo.findViewById(R.id.iv_full_ad);
        // The cast fails unless the image is a BitmapDrawable, and the bitmap must be present.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        image.performClick();
        assertEquals(TORCH, next().getDataString());
        promo.findViewById(R.id.btn_close).performClick();
        assertTrue(promo.isFinishing());
    }

    /**
     * A feed whose status is not "1" hides the ad area (not the no-connection view), keeps the
     * lists of the last feed and caches nothing.
     */
    @Test
    public void rejectedFeedShowsNoGridAndKeepsLists() throws Exception {
        // A feed with status "0" and no data is written to a temp directory, which servers.data
        // then names; restoreData sets the property back.
        Path dir = Files.createTempDirectory("feed0");
        Files.write(dir.resolve("feed.json"), "{\"status\":\"0\",\"data\":[]}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("servers.data", dir.toString());
        // One MoreApp and one AdItem seed the lists, so the asserts below can tell the lists were
        // kept rather than emptied or refilled.
        MoreApp kept = new MoreApp();
        AppState.moreAppList.clear();
        AppState.moreAppList.add(kept);
        AppState.feedAds.add(new AdItem());

        SplashHomeActivity home = openHome();
        // The wait ends when the half logo is GONE, since no grid appears to wait for.
        assertTrue(Host.waitFor(() -> home.findViewById(R.id.iv_half_logo).getVisibility() == View.GONE));
        for (String name : NAMES) {
            assertFalse(name, Host.texts(home).contains(name));
        }
        // INVISIBLE, unlike GONE, keeps the ad area's space; the no-connection view stays hidden
        // because the network is up and only the feed was refused.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ll_adview).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_no_connection).getVisibility());
        assertFalse(AppState.isReady);
        assertEquals(1, AppState.moreAppList.size());
        assertEquals(kept, AppState.moreAppList.get(0));
        assertEquals(1, AppState.feedAds.size());
        // Nothing is cached for a refused feed.
        assertEquals("", PrefsUtils.getString(app, "splash_ad_data"));
    }

    /**
     * Offline with a cached feed: the no-connection view shows, the cached feed is parsed and its
     * images prepared (Start opens the promo); Retry once online shows the grid.
     */
    @Test
    public void offlineStartUsesCachedFeedAndRetryLoadsGrid() throws Exception {
        // The path is relative to the working directory the tests run from.
        String feed = new String(Files.readAllBytes(Paths.get("stubs/servers/data/feed.json")), StandardCharsets.UTF_8);
        // Seeds the cache so the screen has a feed without the network.
        PrefsUtils.putString(app, "splash_ad_data", feed);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // The active network is Wi-Fi but disconnected, so the screen sees no connection.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        SplashHomeActivity home = openHome();
        // The loading dialog clearing shows that the cached feed's images were prepared even while
        // offline.
        assertTrue(Host.waitFor(() -> home.progressDialog == null));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_connection).getVisibility());
        assertTrue(Host.texts(home).contains("No internet connection"));
        assertFalse(Host.texts(home).contains("Torch Light"));
        // Four ads are parsed from the cache in feed order, the fourth being Weather Now, although
        // the grid stays empty.
        assertEquals(4, AppState.feedAds.size());
        assertEquals("Weather Now", AppState.feedAds.get(3).getName());
        home.findViewById(R.id.start).performClick();
        assertEquals(FullScreenAdActivity.class.getName(), next().getComponent().getClassName());

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Retry after going online must load and show the grid and hide the no-connection view.
        home.findViewById(R.id.tv_retry_start).performClick();
        assertTrue(Host.waitFor(() -> loaded(home)));
        assertEquals(View.GONE, home.findViewById(R.id.ll_no_connection).getVisibility());
        assertTrue(Host.texts(home).contains("Torch Light"));
    }

    private SplashHomeActivity openHome() throws Exception {
        return (SplashHomeActivity) Host.open(new Intent(app, SplashHomeActivity.class));
    }

    /** The grid is filled and the images are prepared (the loading dialog is gone). */
    private static boolean loaded(SplashHomeActivity home) {
        // progressDialog is read straight from the activity's field. Both the last feed name and a
        // cleared dialog are required, so a grid shown while images are still loading does not
        // count.
        return Host.texts(home).contains("Weather Now") && home.progressDialog == null;
    }

    private Intent next() {
        // Removes the most recently started intent from the application's queue; a second call
        // returns the one started before it.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }
}
