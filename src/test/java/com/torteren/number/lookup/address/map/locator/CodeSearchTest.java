/*
 * Drives the ISD and STD search screens the way a user would. open picks the screen and, by its
 * visible label, the tab. type sets the search box text and hands back the list. rows lets queued
 * main-looper work run, then reads the shown row texts. pick taps the matching row and follows to
 * the result screen, which assertResult checks. Every case opens fresh screens through Host, so no
 * search text carries from one case to the next.
 */
package com.torteren.number.lookup.address.map.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.torteren.number.lookup.address.map.locator.activity.ISDCodeResultActivity;
import com.torteren.number.lookup.address.map.locator.activity.STDCodeResultActivity;
import com.torteren.number.lookup.address.map.locator.activity.SearchISDActivity;
import com.torteren.number.lookup.address.map.locator.activity.SearchSTDActivity;
import com.torteren.number.lookup.address.map.locator.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ISD codes and STD codes: type in the search box of a tab, tap a row of the list, and the
 * result screen shows the name and its code; a search that matches nothing lists "No result found".
 */
@RunWith(RobolectricTestRunner.class)
public class CodeSearchTest {

    /** "Indi" on the country tab, tap "India": the result shows India and its code. */
    @Test
    public void isdByCountry() throws Exception {
        // A null tab keeps the screen's default tab, which here is the country search.
        Activity result = pick(SearchISDActivity.class, null, "Indi", "India");
        assertResult(ISDCodeResultActivity.class, "India", "91", result);
    }

    /** "91" on the ISD code tab, tap the row "91": the result is India. */
    @Test
    public void isdByCode() throws Exception {
        // The tab is chosen by its label text, so the query searches codes rather than names, and
        // the row to tap is the code itself.
        Activity result = pick(SearchISDActivity.class, "Find By ISD Code", "91", "91");
        assertResult(ISDCodeResultActivity.class, "India", "91", result);
    }

    /** "Mumb" on the city tab, tap "Mumbai": the result shows Mumbai and 022. */
    @Test
    public void stdByCity() throws Exception {
        Activity result = pick(SearchSTDActivity.class, null, "Mumb", "Mumbai");
        assertResult(STDCodeResultActivity.class, "Mumbai", "022", result);
    }

    /** "022" on the STD code tab, tap its first row: the first city with that code, Mumbai. */
    @Test
    public void stdByCode() throws Exception {
        // Several cities can share 022; pick taps the first row whose text is 022, and that row is
        // expected to lead to Mumbai.
        Activity result = pick(SearchSTDActivity.class, "Find By STD Code", "022", "022");
        assertResult(STDCodeResultActivity.class, "Mumbai", "022", result);
    }

    /**
     * On all four tabs a search that matches nothing shows the single row "No result found", and
     * the next search that matches shows its rows without it.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void noResultRow() throws Exception {
        // Each entry holds the screen class, the tab label or null, a query that matches nothing,
        // a query that matches, and a row text the second query must list.
        Object[][] cases = {
                {SearchISDActivity.class, null, "zzz", "Indi", "India"},
                {SearchISDActivity.class, "Find By ISD Code", "99999", "91", "91"},
                {SearchSTDActivity.class, null, "zzz", "Mumb", "Mumbai"},
                {SearchSTDActivity.class, "Find By STD Code", "99999", "022", "022"}};
        for (Object[] c : cases) {
            // The casts are unchecked because the array holds plain Objects, hence the suppression
            // on the method.
            Activity activity = open((Class<? extends Activity>) c[0], (String) c[1]);
            ListView list = type(activity, (String) c[2]);
            // The message names the screen and tab so a failure shows which of the four cases
            // broke; the expected list has exactly one row, so any extra row fails too.
            assertEquals(c[0] + " " + c[1], Collections.singletonList("No result found"), rows(list));
            // The second query goes into the same screen and list, checking that the placeholder
            // row is replaced rather than left above the new rows.
            type(activity, (String) c[3]);
            assertFalse(rows(list).contains("No result found"));
            assertTrue(rows(list).contains(c[4]));
        }
    }

    /**
     * Clicks the first view in the window whose text equals the tab label; if no view has that
     * label, find returns null and the click throws.
     */
    private static Activity open(Class<? extends Activity> screen, String tab) throws Exception {
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        if (tab != null) {
            find(activity.getWindow().getDecorView(), tab).performClick();
        }
        return activity;
    }

    /** Opens the screen (and tab), types the query, taps the row with the text; the next screen. */
    private static Activity pick(Class<? extends Activity> screen, String tab, String query, String row) throws Exception {
        ListView list = type(open(screen, tab), query);
        int index = rows(list).indexOf(row);
        assertTrue(row + " listed", index >= 0);
        // Both position and id are passed as the index, and the view is the child at that index;
        // this lines up only because rows reads the same laid-out children in order.
        list.performItemClick(list.getChildAt(index), index, index);
        // Host.follow hands back the activity the tap started, which the caller then checks.
        return Host.follow();
    }

    /**
     * setQuery with false changes the text without submitting, so the screen reacts only to a text
     * change, as it would to typing.
     */
    private static ListView type(Activity activity, String query) {
        ((SearchView) activity.findViewById(R.id.search)).setQuery(query, false);
        return (ListView) activity.findViewById(R.id.listview);
    }

    /** The texts of the rows the list shows once laid out. */
    private static List<String> rows(ListView list) {
        // Runs the queued main-looper tasks first, so a list refreshed after setQuery is read in
        // its new state.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        // A list that is not VISIBLE counts as showing no rows, so a hidden list and an empty one
        // look the same here.
        if (list.getVisibility() == View.VISIBLE) {
            // getChildCount counts laid-out children only, so only the rows on screen are read,
            // not the whole adapter.
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
            }
        }
        return rows;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; contentEquals
     * compares characters, so styled text matches as well.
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

    /**
     * The activity class is checked first, so a wrong screen fails there rather than on a missing
     * view; txt_contry holds the name and txt_std the code on both result screens.
     */
    private static void assertResult(Class<?> screen, String name, String code, Activity result) {
        assertEquals(screen, result.getClass());
        assertEquals(name, ((TextView) result.findViewById(R.id.txt_contry)).getText().toString());
        assertEquals(code, ((TextView) result.findViewById(R.id.txt_std)).getText().toString());
    }
}
