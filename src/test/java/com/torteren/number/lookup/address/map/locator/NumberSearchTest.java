/*
 * Runs number searches end to end under Robolectric. search() types a number on
 * SearchNumberActivity, clicks search, and opens the result screen that click started. The tests
 * then poll that screen's found and not-found panels while its lookups run in the background. The
 * lookups reach local servers whose data directory comes from the servers.data system property;
 * one test points it at a copy that holds only the series file.
 */
package com.torteren.number.lookup.address.map.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torteren.number.lookup.address.map.locator.activity.SearchNumberActivity;
import com.torteren.number.lookup.address.map.locator.activity.SearchNumberResultActivity;
import com.torteren.number.lookup.address.map.locator.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Number search: a 10-digit number entered and searched opens the result screen, which asks
 * the caller-name directory and the number-info server (local stand-ins) and shows what they know.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberSearchTest {

    /** A known number shows name, operator and circle; Show map opens the maps app at its place. */
    @Test
    public void foundShowsCallerAndMap() throws Exception {
        // The number is typed without a country code; the result screen shows it with +91 in
        // front.
        Activity result = search("9840055667");
        View found = result.findViewById(R.id.layoutfound);
        // The result screen fills in asynchronously, so the panel is polled with waitFor rather
        // than checked at once.
        assertTrue("found shown", Host.waitFor(() -> found.getVisibility() == View.VISIBLE));
        assertEquals("+919840055667", text(result, R.id.number));
        assertEquals("Karthik Raman", text(result, R.id.name));
        assertEquals("Airtel", text(result, R.id.carrier));
        assertEquals("Chennai", text(result, R.id.location));

        result.findViewById(R.id.showmap).performClick();
        Intent map = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());
        // Only the end of the data URI is fixed: it must finish with the place's coordinates,
        // whatever comes before; on failure the message shows the whole URI.
        assertTrue(map.getDataString(), map.getDataString().endsWith("query=13.0827,80.2707"));
    }

    /** A number of an unknown series shows the not-found panel only. */
    @Test
    public void unknownSeriesNotFound() throws Exception {
        Activity result = search("1234567890");
        View notFound = result.findViewById(R.id.layoutnofound);
        assertTrue("not found shown", Host.waitFor(() -> notFound.getVisibility() == View.VISIBLE));
        // Beyond the not-found panel being shown, the found panel must stay hidden.
        assertEquals(View.GONE, result.findViewById(R.id.layoutfound).getVisibility());
    }

    /** With the caller-name directory down, a known series still shows its operator and circle. */
    @Test
    public void nameDirectoryDownStillShowsLocation() throws Exception {
        // A temporary directory holding only series.csv leaves the name lookup without data, while
        // operator and circle are still found from the series file.
        Path dir = Files.createTempDirectory("nonames");
        Files.copy(Paths.get("stubs/servers/data/series.csv"), dir.resolve("series.csv"));
        // The previous value is saved, defaulting to the stubs path, so the finally block can put
        // it back for later tests.
        String dataDir = System.getProperty("servers.data", "stubs/servers/data");
        System.setProperty("servers.data", dir.toString());
        try {
            Activity result = search("9840055667");
            View found = result.findViewById(R.id.layoutfound);
            View notFound = result.findViewById(R.id.layoutnofound);
            // Either panel ends the wait, so a wrong not-found result fails on the next assertion
            // instead of timing out.
            assertTrue(Host.waitFor(() -> found.getVisibility() == View.VISIBLE || notFound.getVisibility() == View.VISIBLE));
            assertEquals(View.VISIBLE, found.getVisibility());
            // UNKNOWN is shown in place of a name when the directory returns none.
            assertEquals("UNKNOWN", text(result, R.id.name));
            assertEquals("Airtel", text(result, R.id.carrier));
        } finally {
            System.setProperty("servers.data", dataDir);
        }
    }

    private static Activity search(String number) throws Exception {
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), SearchNumberActivity.class));
        ((EditText) activity.findViewById(R.id.ED_number)).setText(number);
        // The click queues the result screen's intent; Host.follow opens it, and the class check
        // fails if some other screen was started.
        activity.findViewById(R.id.search_number).performClick();
        Activity result = Host.follow();
        assertEquals(SearchNumberResultActivity.class, result.getClass());
        return result;
    }

    /**
     * Reads a view's text as a String; the id must name a TextView or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
