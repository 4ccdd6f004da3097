/*
 * Robolectric tests of the caller-ID overlay. Before each test the CallService that
 * Application.onCreate queued is built and sent one start command. Each test then sends
 * PHONE_STATE and NEW_OUTGOING_CALL broadcasts, drains the main looper, and reads the newest
 * window the window manager holds as the overlay's visible text. PhoneLine replaces the telephony
 * service's ITelephony and counts endCall calls in hangUps, which is reset before each test.
 * Blocked numbers are written straight into TinyDb with empty names.
 */
package com.torteren.number.lookup.address.map.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.telephony.internal.binder.TelephonyInterface;
import com.torteren.number.lookup.address.map.locator.activity.PreferenceHelper;
import com.torteren.number.lookup.address.map.locator.host.Host;
import com.torteren.number.lookup.address.map.locator.model.BlockedNumber;
import com.torteren.number.lookup.address.map.locator.receiver.CallService;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;
import com.torteren.number.lookup.address.map.locator.share.TinyDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Caller ID: the CallService the app starts gets the phone's call broadcasts and draws its
 * overlay. Call state is static in CallService, so every case ends with the phone idle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallerIdTest.PhoneLine.class)
public class CallerIdTest {

    /** The device's telephony service, which the app reaches by reflection to hang up. */
    @Implements(TelephonyManager.class)
    public static class PhoneLine extends ShadowTelephonyManager {
        /**
         * Static so the proxy created in the static getITelephony can count.
         */
        static int hangUps;

        @Implementation
        protected static ITelephony getITelephony() {
            // The dynamic proxy implements both interfaces, answers every method with true, and
            // counts only the calls named endCall.
            return (ITelephony) Proxy.newProxyInstance(PhoneLine.class.getClassLoader(),
                    new Class<?>[]{ITelephony.class, TelephonyInterface.class}, (proxy, method, args) -> {
                        hangUps += method.getName().equals("endCall") ? 1 : 0;
                        return true;
                    });
        }
    }

    private Application app;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        // The service the Application's onCreate started.
        Robolectric.buildService(CallService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Reset so each test counts its own hang-ups from zero.
        PhoneLine.hangUps = 0;
    }

    @After
    public void phoneIdle() {
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @Test
    public void ringShowsLookedUpNameWithBlockThenIdleOffersCallMessageBlock() throws Exception {
        PreferenceHelper.putBoolean(app, AppConstants.incomingKey, true);
        // Position 2 puts the overlay at the bottom, as the gravity assert shows.
        PreferenceHelper.putInt(app, AppConstants.notificationPositionKey, 2);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919810012345");
        View overlay = overlay();
        // The looked-up name may arrive after the broadcast has been handled, so the text is
        // polled.
        assertTrue(Host.waitFor(() -> texts(overlay).equals("Aarav Sharma\n+919810012345\nBlock\n")));
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) overlay.getLayoutParams()).gravity);

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // IDLE after a ring replaces the ring view with the post-call panel, which offers Call,
        // Message and Block.
        assertEquals("Aarav Sharma\n+919810012345\nCall\nMessage\nBlock\n", texts(overlay()));
        overlay().findViewById(R.id.id_call_dialog_call).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+919810012345", dial.getDataString());
        // Tapping Call removes the overlay and only opens the dialer with the number.
        assertNull(overlay());

        // A later outgoing call, outgoing caller ID off: no panel, not the earlier caller's.
        app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "+919447112233"));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(overlay());
    }

    @Test
    public void answeredCallKeepsItsOverlayUntilIdleThenOffersThePanel() throws Exception {
        PreferenceHelper.putBoolean(app, AppConstants.incomingKey, true);
        // A different number is blocked, so this caller is on no block list and is not hung up.
        block("+919811022334");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919840055667");
        View overlay = overlay();
        assertTrue(Host.waitFor(() -> texts(overlay).equals("Karthik Raman\n+919840055667\nBlock\n")));
        // No position is saved in this test, and the overlay sits at the top.
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) overlay.getLayoutParams()).gravity);

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // OFFHOOK after a ring means the call was answered, and the overlay stays unchanged.
        assertEquals("Karthik Raman\n+919840055667\nBlock\n", texts(overlay()));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals("Karthik Raman\n+919840055667\nCall\nMessage\nBlock\n", texts(overlay()));
        assertEquals(0, PhoneLine.hangUps);
    }

    @Test
    public void outgoingCallShowsRejectWhichHangsUpWithoutBlocking() throws Exception {
        PreferenceHelper.putBoolean(app, AppConstants.incomingKey, true);
        PreferenceHelper.putBoolean(app, AppConstants.outgoingKey, true);
        app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "+919810012345"));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        View overlay = overlay();
        // An outgoing call's overlay shows Reject where an incoming one shows Block.
        assertTrue(Host.waitFor(() -> texts(overlay).equals("Aarav Sharma\n+919810012345\nReject\n")));

        // Reject is the same id_call_dialog_block button. On an outgoing call it ends the call
        // once and adds nothing to the block list.
        overlay.findViewById(R.id.id_call_dialog_block).performClick();
        assertNull(overlay());
        assertEquals(1, PhoneLine.hangUps);
        assertTrue(new TinyDb(app).getBlockedNumbers(AppConstants.blocklistKey).isEmpty());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // After an outgoing call is hung up, IDLE still offers the post-call panel.
        assertEquals("Aarav Sharma\n+919810012345\nCall\nMessage\nBlock\n", texts(overlay()));

        // A ring loads the block list; dialing the number blocked first of its two entries then
        // ends with no panel.
        block("+919810012345", "+919811022334");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919840055667");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "+919810012345"));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertFalse(texts(overlay()).contains("Call"));
    }

    @Test
    public void blockedCallerIsHungUpGetsNoPanelAndCanBeUnblocked() throws Exception {
        PreferenceHelper.putBoolean(app, AppConstants.incomingKey, true);
        block("+919810054321", "+919811022334");
        // A blocked caller is ended while ringing, with one endCall, and the overlay offers
        // Unblock instead of Block.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919810054321");
        View overlay = overlay();
        assertTrue(Host.waitFor(() -> texts(overlay).contains("Priya Mehta")));
        assertEquals("Priya Mehta\n+919810054321\nUnblock\n", texts(overlay));
        assertEquals(1, PhoneLine.hangUps);

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // A blocked caller gets no post-call panel.
        assertFalse(texts(overlay()).contains("Call"));
        // Unblock removes only this number, so the other entry stays.
        overlay().findViewById(R.id.id_call_dialog_block).performClick();
        assertNull(overlay());
        List<BlockedNumber> left = new TinyDb(app).getBlockedNumbers(AppConstants.blocklistKey);
        assertEquals(1, left.size());
        assertEquals("+919811022334", left.get(0).getNumber());
    }

    @Test
    public void numberWithoutPlusIsLookedUpWholeAndWithheldNumberRings() throws Exception {
        PreferenceHelper.putBoolean(app, AppConstants.incomingKey, true);
        // A number without a leading + is looked up as the whole string, still matches the
        // contact, and is shown as it was received.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "919810012345");
        View overlay = overlay();
        assertTrue(Host.waitFor(() -> texts(overlay).equals("Aarav Sharma\n919810012345\nBlock\n")));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        block("+919811022334");
        // A null incoming number shows as Unknown Number, with no number line.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertTrue(Host.waitFor(() -> texts(overlay()).equals("Unknown Number\nBlock\n")));
    }

    @Test
    public void blockedCallerIsHungUpWhenContactsCannotBeRead() {
        // The contacts of a device that has not let the app read them.
        CallBlockTest.provideContacts(new MatrixCursor(new String[]{ContactsContract.Contacts._ID}) {
            @Override
            public int getCount() {
                // Every count of the contacts cursor throws SecurityException.
                throw new SecurityException("READ_CONTACTS not granted");
            }
        });
        block("+919810054321");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919810054321");
        // The caller is still ended once even though the contacts lookup fails.
        assertEquals(1, PhoneLine.hangUps);
    }

    /** Saves the numbers as the block list screen does. */
    private void block(String... numbers) {
        // Each entry gets an empty name, the form in which a typed number is stored.
        ArrayList<BlockedNumber> list = new ArrayList<>();
        for (String number : numbers) {
            BlockedNumber blocked = new BlockedNumber();
            blocked.setName("");
            blocked.setNumber(number);
            list.add(blocked);
        }
        new TinyDb(app).putBlockedNumbers(AppConstants.blocklistKey, list);
    }

    /** The phone's PHONE_STATE broadcast, delivered on the main thread. */
    private void phoneState(String state, String number) {
        // A null number goes in as a null extra, as for a withheld caller.
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Runs the due main-looper work, so the receiver and anything it posted have finished
        // before the test reads the overlay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The overlay window on screen, or null. */
    private View overlay() {
        // The window manager's list holds the views currently added. A removed overlay leaves it,
        // so an empty list reads as null.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last view in the list is the newest window.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    /**
     * Same walk as texts in AppCentreTest: each visible, non-empty TextView in depth-first order,
     * followed by a newline.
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
