/*
 * Robolectric test that reaches the app centre the way a user does: it opens the home splash,
 * waits for its load to finish, then opens the main menu and taps the app-centre tile. It reads
 * the screen back as newline-joined visible text with texts, and taps views by their visible label
 * with find and click. It checks the store link that a tap starts and the More Apps dialog that
 * Back shows. All three helpers walk the view tree depth first and skip invisible subtrees, so
 * hidden pages or rows never count.
 */
package com.torteren.number.lookup.address.map.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.number.lookup.address.map.locator.activity.HomePageActivity;
import com.torteren.number.lookup.address.map.locator.activity.MainActivity;
import com.torteren.number.lookup.address.map.locator.activity.SplashHomeActivity;
import com.torteren.number.lookup.address.map.locator.host.Host;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * App centre, opened from the main menu's tile once the home splash has loaded the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCentreTest {

    @Test
    public void tabsListTheirAppsATapOpensTheLinkAndBackOffersMoreApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseActivity splashHome = (BaseActivity) Host.open(new Intent(app, SplashHomeActivity.class));
        // The main menu is opened only once AppState.isReady holds and the splash's progressDialog
        // has been cleared. The assert fails if waitFor never sees both.
        assertTrue(Host.waitFor(() -> AppState.isReady && splashHome.progressDialog == null));
        Activity main = Host.open(new Intent(app, MainActivity.class));
        // Empties the queue of started activities, so the next one read is the activity the tile
        // starts.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.id_layout_appcenter).performClick();
        Activity centre = Host.follow();
        assertEquals(HomePageActivity.class, centre.getClass());
        // The tab strip yields one line per tab label, in view order.
        assertEquals("Home\nUtilities\nMaps & Weather\n", texts(centre.findViewById(R.id.tabs)));
        // The Home tab shows both category headings, each followed by its apps. Each app
        // contributes three lines: its name, its star rating and its install count.
        assertEquals("Tools\nTorch Light\n\u2605 4.5\n1M+ installs\nQR Scanner\n\u2605 4.2\n500K+ installs\n"
                + "Travel\nGPS Speedometer\n\u2605 4.0\n100K+ installs\nWeather Now\n\u2605 4.3\n1M+ installs\n",
                texts(centre.findViewById(R.id.viewpager)));

        click(find(centre.findViewById(R.id.tabs), "Maps & Weather"));
        // Once the third tab is selected, only that category's two apps are visible, with no
        // category heading above them.
        assertEquals("GPS Speedometer\n\u2605 4.0\n100K+ installs\nWeather Now\n\u2605 4.3\n1M+ installs\n",
                texts(centre.findViewById(R.id.viewpager)));
        // The name's TextView has no listener itself, so click climbs from it to the row that
        // does.
        click(find(centre.findViewById(R.id.viewpager), "Weather Now"));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // ACTION_VIEW with the store details URL leaves the choice of handler to the system.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.weather", link.getDataString());

        // Back does not leave the screen. It shows the More Apps dialog, and the activity stays
        // unfinished.
        centre.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("More Apps\nTorch Light\n\u2605 4.5\n1M+ installs\nWeather Now\n\u2605 4.3\n1M+ installs\nClose\n",
                texts(dialog.getWindow().getDecorView()));
        // 90% of the 320 px screen, wide enough for each name and its stars on one line.
        assertEquals(288, dialog.getWindow().getAttributes().width);
        assertFalse(centre.isFinishing());
    }

    /** The visible view showing that text. */
    private static View find(View view, String text) {
        // An invisible or gone view is skipped along with its whole subtree, so text on a hidden
        // page never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against the CharSequence as it is, so a styled label still
        // matches its plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        View found = null;
        // Stops at the first match in depth-first child order. When nothing visible shows the text
        // it returns null, and click then fails on that null.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** A user's tap lands on the view or the row holding it. */
    private static void click(View view) {
        // The view must have a click listener itself or sit under a view that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Concatenates the text of every visible, non-empty TextView in depth-first order, each
     * followed by a newline. That is why every expected string ends with a trailing newline.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String out = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }
}
