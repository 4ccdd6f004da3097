/*
 * Robolectric tests of the call locator menu and the call log screen. The menu test taps each tile
 * and checks the activity it starts, pairing tiles[i] with screens[i]. The call log tests register
 * a fake call-log provider with three calls out of date order and record every delete it receives
 * in deleted as "selection [args]". They then open CallLogsActivity, wait for its three rows, and
 * check newest-first order, the 12-hour time format, tap-to-dial, survival across recreate, and
 * the copy and delete options on long press.
 */
package com.torteren.number.lookup.address.map.locator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.number.lookup.address.map.locator.activity.CallBlockActivity;
import com.torteren.number.lookup.address.map.locator.activity.CallLogsActivity;
import com.torteren.number.lookup.address.map.locator.activity.CallerLocatorActivity;
import com.torteren.number.lookup.address.map.locator.activity.CheckDNDActivity;
import com.torteren.number.lookup.address.map.locator.activity.SearchISDActivity;
import com.torteren.number.lookup.address.map.locator.activity.SearchSTDActivity;
import com.torteren.number.lookup.address.map.locator.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Call locator menu and call logs. */
@RunWith(RobolectricTestRunner.class)
public class CallLocatorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void menuTilesOpenTheirScreens() throws Exception {
        Activity menu = Host.open(new Intent(app, CallerLocatorActivity.class));
        int[] tiles = {R.id.id_layout_calllogs, R.id.id_layout_callblock, R.id.id_layout_checkdnd,
                R.id.id_layout_isdcode, R.id.id_layout_stdcode};
        Class<?>[] screens = {CallLogsActivity.class, CallBlockActivity.class, CheckDNDActivity.class,
                SearchISDActivity.class, SearchSTDActivity.class};
        // Each tap's started activity is taken off the queue at once, so each check sees only its
        // own tile's start.
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(),
                    Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Kept so a test can recreate the screen and then read the new instance.
     */
    private ActivityController<CallLogsActivity> controller;

    /** Deletes the call-log provider was asked for. */
    private final List<String> deleted = new ArrayList<>();

    /**
     * Gives the device a call log (rows not in time order, as a provider may hand them out; unreadable
     * once closed, as a provider's cursor is), then opens the screen.
     */
    private Activity openCallLogs() throws Exception {
        final MatrixCursor rows = new MatrixCursor(new String[]{CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION}) {
            @Override
            public int getCount() {
                // Once the cursor is closed, getCount throws. Code that closes the cursor and then
                // reads from it fails here, as it would on a device.
                if (isClosed()) {
                    throw new IllegalStateException("closed");
                }
                return super.getCount();
            }
        };
        // The dates are 1000000, 3000000 and 2000000 ms, so newest first puts the outgoing call
        // first, then the missed call, then the incoming one.
        rows.addRow(new Object[]{"Asha", "9810012345", CallLog.Calls.INCOMING_TYPE, 1000000L, 30});
        // This call has no cached name, so its row must show the number instead.
        rows.addRow(new Object[]{null, "9840055667", CallLog.Calls.OUTGOING_TYPE, 3000000L, 125});
        rows.addRow(new Object[]{"Ravi", "9876500000", CallLog.Calls.MISSED_TYPE, 2000000L, 0});
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return rows;
            }

            public int delete(Uri uri, String selection, String[] args) {
                deleted.add(selection + " " + Arrays.toString(args));
                return 1;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        controller = Robolectric.buildActivity(CallLogsActivity.class).setup();
        final Activity logs = controller.get();
        // Waits until the list holds all three rows before any test reads it.
        assertTrue(Host.waitFor(() -> rows(logs).getChildCount() == 3));
        return logs;
    }

    /**
     * The first child of recycler_view holds one child per call, and each of those wraps the row
     * view that row() returns.
     */
    private static ViewGroup rows(Activity logs) {
        return (ViewGroup) ((ViewGroup) logs.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    private static View row(Activity logs, int i) {
        return ((ViewGroup) rows(logs).getChildAt(i)).getChildAt(0);
    }

    private static String name(Activity logs, int i) {
        return ((TextView) row(logs, i).findViewById(R.id.id_name)).getText().toString();
    }

    @Test
    public void callLogListsNewestFirstAndTapDials() throws Exception {
        Activity logs = openCallLogs();
        // Date 3000000 is the newest; it has no cached name, so its number is shown.
        assertEquals("9840055667", name(logs, 0));
        assertEquals("Ravi", name(logs, 1));
        assertEquals("Asha", name(logs, 2));
        assertEquals(View.VISIBLE, logs.findViewById(R.id.layoutcalllogs).getVisibility());
        // 12-hour clock beside the marker: 00:50 (UTC here) reads 12:50 AM, never 00:50 AM.
        assertTrue(((TextView) row(logs, 0).findViewById(R.id.id_time)).getText().toString()
                .matches("\\d\\d/\\d\\d/\\d\\d (0[1-9]|1[0-2]):\\d\\d [AP]M"));

        row(logs, 0).findViewById(R.id.clicklayout).performClick();
        Intent dial = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        assertEquals("tel:9840055667", dial.getDataString());

        // Turned: the loader hands its cursor to the new screen, which lists it again.
        controller.recreate();
        // Reads the activity from the controller again, because recreate replaces the instance.
        assertTrue(Host.waitFor(() -> rows(controller.get()).getChildCount() == 3));
    }

    @Test
    public void longPressCopiesOrDeletes() throws Exception {
        // Granted so that the Delete option reaches the provider.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        Activity logs = openCallLogs();

        // Consumed, so the finger lifting does not also dial.
        assertTrue(row(logs, 1).findViewById(R.id.clicklayout).performLongClick());
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Delete is at index 0 and Copy at index 1.
        assertArrayEquals(new CharSequence[]{"Delete", "Copy"}, Shadows.shadowOf(options).getItems());
        // Copy puts the row's number, 9876500000, on the clipboard, not its cached name.
        Shadows.shadowOf(options).clickOnItem(1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("9876500000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(logs, 1).findViewById(R.id.clicklayout).performLongClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // Only this call's row: other calls of the number stay in the log.
        assertEquals("[NUMBER=? AND DATE=? [9876500000, 2000000]]", deleted.toString());
        // The deleted row leaves the list at once, so the incoming call moves from index 2 to
        // index 1.
        assertEquals(2, rows(logs).getChildCount());
        assertEquals("Asha", name(logs, 1));
    }
}
