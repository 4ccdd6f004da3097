/*
 * Runs a background service that listens for phone-state and outgoing-call broadcasts and draws a
 * floating panel over other apps for each call. The receiver turns each broadcast into a call
 * state, and dispatchCallState compares it with the static callState to choose one of five
 * handlers. A ringing number found in the stored block list is hung up; other calls get a panel
 * with the contact's name, taken from the contacts provider or, when unknown and online, from a
 * remote search. A single view inflated in onCreate is removed and re-added with fresh layout
 * params for each panel, and the receiver exists only after onStartCommand registers it.
 */
package com.torteren.number.lookup.address.map.locator.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telephony.internal.binder.TelephonyInterface;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.activity.PreferenceHelper;
import com.torteren.number.lookup.address.map.locator.model.BlockedNumber;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;
import com.torteren.number.lookup.address.map.locator.share.NetworkUtils;
import com.torteren.number.lookup.address.map.locator.share.TinyDb;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An unbound Android service whose work all happens inside callReceiver. The receiver's methods
 * read and write the instance fields below, so these fields carry state from one call event to the
 * next within one service instance.
 */
public class CallService extends Service {
    /**
     * Set by each contacts lookup to the first matching row's display name, or to the
     * unknown-number text when no row matches; the handlers then pass it to the show methods as
     * name.
     */
    public String callerName = null;
    String lastNumber = "";
    int dialogTimeout = 15;
    /**
     * The one overlay view, inflated in onCreate. Every panel, during a call or after it, reuses
     * it by taking it off the window and adding it back, so at most one panel is on screen.
     */
    View dialogView = null;
    /**
     * Window placement for dialogView. onCreate fills it, but each show method builds new params
     * before addView, so the onCreate value only satisfies the non-null checks there.
     */
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    /**
     * Name read back from the "name" preference when the after-call panel is built.
     */
    String userName;
    /**
     * Store that holds the block list under the key "blocklist"; onCreate and each call-start
     * handler create it again from their context.
     */
    TinyDb blockStore;
    /**
     * Normalized number of the matched contact row, overwritten by each lookup that finds a row.
     */
    String normalizedNumber;
    /**
     * Set to opposite values by the two start handlers. onOutgoingCallEnded reads them to pick a
     * panel when the two options are not both on. A ringing call that is answered runs both start
     * handlers, which leaves isOutgoing true.
     */
    boolean isIncoming;
    boolean isOutgoing;
    /**
     * Sections of dialogView: the during-call panel shows incomingLayout and hides outgoingLayout,
     * the after-call panel does the reverse.
     */
    LinearLayout incomingLayout, outgoingLayout, receiveLayout;
    private LayoutInflater layoutInflater = null;
    /**
     * blockEnabled mirrors the incomingKey preference and outgoingEnabled the outgoingKey
     * preference; each handler reloads the ones it tests before using them, so a settings change
     * applies to the next call.
     */
    boolean blockEnabled = false, outgoingEnabled = false;
    TelephonyManager telephonyManager;
    /**
     * In-memory copy of the block list. onIncomingCallStarted reloads it from blockStore; the end
     * handlers match against it as held, and the panel buttons change it and write it back.
     */
    ArrayList<BlockedNumber> blockList = new ArrayList<>();
    /**
     * 0 places the panel at the top, 1 in the center, 2 at the bottom; any other value leaves the
     * window's default gravity.
     */
    int dialogPosition;
    /**
     * Holds all call handling. setReceiverEnabled registers it for phone-state and outgoing-call
     * broadcasts, so its methods run on the main thread, which is also where the overlay views are
     * changed.
     */
    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        // Turns one broadcast into work. An outgoing-call broadcast only records the dialed
        // number, which the off-hook phone-state broadcast that follows then uses; any other
        // broadcast is a phone-state change whose text state is mapped to an int and dispatched.
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (mContext != null) {
                boolean equals = intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL");
                // Starts as IDLE, so a state text that is neither off-hook nor ringing is handled
                // as idle too.
                int i = TelephonyManager.CALL_STATE_IDLE;

                if (equals) {
                    // Stored in the static field only; no state change is dispatched for this
                    // broadcast.
                    callNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
                } else {
                    String str = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                    // A withheld or unavailable number has no extra; it is read as "", never null.
                    String incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER, "");
                    if (!str.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        if (str.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                            i = TelephonyManager.CALL_STATE_OFFHOOK;
                        } else if (str.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                            i = TelephonyManager.CALL_STATE_RINGING;
                        }
                    }
                    // The number is passed for every state, but only the RINGING branch of
                    // dispatchCallState stores it.
                    dispatchCallState(mContext, i, incomingNumber);
                }

            }

        }

        // Acts only when state differs from the static callState, so repeated broadcasts of the
        // same state are dropped. The previous state and callActive decide which end handler runs:
        // ringing then idle is a call never answered, ringing then off-hook then idle ends with
        // callActive still true, and off-hook then idle with no ring is a dialed call.
        public void dispatchCallState(Context mContext, int state, String phoneNumber) {
            if (callState != state) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (callState == TelephonyManager.CALL_STATE_RINGING) {
                            // Ringing went straight to idle: the call was not picked up, which
                            // includes a call just ended by endIncomingCall.
                            onCallEnded(mContext, callNumber, callStartTime);
                        } else if (callActive) {
                            // Reached after ringing then off-hook, because callActive was set at
                            // RINGING and the off-hook step left it true.
                            onIncomingCallEnded(mContext, callNumber, callStartTime, new Date());
                        } else {
                            // Off-hook with no ring in between: a call this phone dialed, with
                            // callNumber taken from the outgoing-call broadcast.
                            onOutgoingCallEnded(mContext, callNumber, callStartTime, new Date());
                        }
                        callActive = false;
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Cleared again at IDLE, so only the call that rang ends in onIncomingCallEnded.
                        callActive = true;
                        callStartTime = new Date();
                        callNumber = phoneNumber;
                        onIncomingCallStarted(mContext, phoneNumber, callStartTime);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Runs for a dialed call and for an answered ringing call alike;
                        // callNumber holds the dialed number in the first case and the ringing
                        // number in the second.
                        onOutgoingCallStarted(mContext, callNumber, callStartTime);
                        break;
                }
                // Updated after the handler, so the branches above compare against the previous
                // state. Being static, it persists across receiver and service instances in the
                // same process.
                callState = state;
            }

        }


        // Runs when a call starts ringing. A number found in the freshly loaded block list gets
        // the Unblock panel and is hung up whatever the incoming option says; an unlisted number
        // gets the Block panel only when that option is on. Example with list [A, B]: for B, index
        // 0 misses and is not last, index 1 matches and the call is ended; for C, index 1 misses
        // and is last, so the panel appears if blockEnabled.
        private void onIncomingCallStarted(Context context, String number, Date start) {
            Log.e("TAG", "onIncomingCallStarted");

            isIncoming = true;
            isOutgoing = false;
            blockEnabled = PreferenceHelper.getBooleanOrDefault(context, AppConstants.incomingKey, false);
            dialogPosition = PreferenceHelper.getIntOrDefault(context, AppConstants.notificationPositionKey, 0);
            blockStore = new TinyDb(context);
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Read from storage on every ring, so numbers blocked through an earlier panel are
            // matched on this call.
            blockList = blockStore.getBlockedNumbers("blocklist");
            if (blockList.size() != 0) {
                for (int i = 0; i < blockList.size(); i++) {
                    // Exact text comparison of the broadcast number with the stored one, so
                    // "+15550100" and "5550100" count as different numbers.
                    if (number.equals(blockList.get(i).getNumber())) {
                        try {
                            ContentResolver contentResolver = context.getContentResolver();
                            // Looks the number up through the contacts provider's phone-lookup
                            // filter; the number is URI-encoded so characters such as '+' or '#'
                            // stay inside one path segment.
                            Uri uri = Uri.withAppendedPath(
                                    ContactsContract
                                            .PhoneLookup.CONTENT_FILTER_URI,
                                    Uri.encode(number));
                            String[] projection = new String[]{
                                    ContactsContract.Contacts._ID,
                                    ContactsContract.Contacts.DISPLAY_NAME,
                                    ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                            Cursor cursor = contentResolver.query(uri, projection,
                                    null, null, null);

                            // Only the first matching contact is used. With no row the name
                            // becomes the unknown-number text, which later lets the panel try the
                            // online lookup.
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                callerName = cursor
                                        .getString(cursor
                                                .getColumnIndex(
                                                        ContactsContract
                                                                .Contacts.DISPLAY_NAME));
                                normalizedNumber = cursor
                                        .getString(cursor
                                                .getColumnIndex(
                                                        ContactsContract
                                                                .PhoneLookup.NORMALIZED_NUMBER));
                            } else {
                                callerName = "" + context.getText(R.string.unknown_number);
                            }
                            if (cursor != null) cursor.close();
                            showIncomingDialog(context, callerName, "block", number);
                        } catch (Exception e) {
                            // If the lookup or the overlay throws, the blocked call is still hung
                            // up below.
                        }
                        endIncomingCall(context);
                        // Ends the scan at the first match, so the last-index branch below cannot
                        // also show a panel for the same call.
                        break;
                    } else if (blockEnabled && i == blockList.size() - 1) {
                        // Shown once, after no entry of the list has matched.
                        try {
                            ContentResolver contentResolver = context.getContentResolver();
                            Uri uri = Uri.withAppendedPath(
                                    ContactsContract
                                            .PhoneLookup.CONTENT_FILTER_URI,
                                    Uri.encode(number));
                            String[] projection = new String[]{
                                    ContactsContract.Contacts._ID,
                                    ContactsContract.Contacts.DISPLAY_NAME,
                                    ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                            Cursor cursor = contentResolver.query(uri, projection,
                                    null, null, null);

                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                callerName = cursor
                                        .getString(cursor
                                                .getColumnIndex(
                                                        ContactsContract
                                                                .Contacts.DISPLAY_NAME));
                                normalizedNumber = cursor
                                        .getString(cursor
                                                .getColumnIndex(
                                                        ContactsContract
                                                                .PhoneLookup.NORMALIZED_NUMBER));
                            } else {
                                callerName = "" + context.getText(R.string.unknown_number);
                            }
                            if (cursor != null) cursor.close();
                            // Any type other than "block" builds the panel whose button adds the
                            // number to the block list.
                            showIncomingDialog(context, callerName, "incomming", number);
                        } catch (Exception e) {
                            return;
                        }
                    }
                }

            } else if (blockEnabled) {
                // An empty list has nothing to match, so only the incoming option decides whether
                // a panel is shown.
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = Uri.withAppendedPath(
                            ContactsContract
                                    .PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(number));
                    String[] projection = new String[]{
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                    Cursor cursor = contentResolver.query(uri, projection,
                            null, null, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        callerName = cursor
                                .getString(cursor
                                        .getColumnIndex(
                                                ContactsContract
                                                        .Contacts.DISPLAY_NAME));
                        normalizedNumber = cursor
                                .getString(cursor
                                        .getColumnIndex(
                                                ContactsContract
                                                        .PhoneLookup.NORMALIZED_NUMBER));
                    } else {
                        callerName = "" + context.getText(R.string.unknown_number);
                    }
                    if (cursor != null) cursor.close();
                    showIncomingDialog(context, callerName, "incomming", number);
                } catch (Exception e) {
                }
            }
        }

        // Runs on every change to off-hook. With the outgoing option on it looks the number up and
        // shows the during-call panel; with the option off it leaves the overlay as it is.
        private void onOutgoingCallStarted(Context context, String number, Date start) {
            Log.e("TAG", "onOutgoingCallStarted");
            outgoingEnabled = PreferenceHelper.getBooleanOrDefault(context, AppConstants.outgoingKey, false);
            isIncoming = false;
            isOutgoing = true;
            dialogPosition = PreferenceHelper.getIntOrDefault(context, AppConstants.notificationPositionKey, 0);
            blockStore = new TinyDb(context);
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (outgoingEnabled) {
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = Uri.withAppendedPath(
                            ContactsContract
                                    .PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(number));
                    String[] projection = new String[]{
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                    Cursor cursor = contentResolver.query(uri, projection,
                            null, null, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        callerName = cursor
                                .getString(cursor
                                        .getColumnIndex(
                                                ContactsContract
                                                        .Contacts.DISPLAY_NAME));
                        normalizedNumber = cursor
                                .getString(cursor
                                        .getColumnIndex(
                                                ContactsContract
                                                        .PhoneLookup.NORMALIZED_NUMBER));
                    } else {
                        callerName = "" + context.getText(R.string.unknown_number);
                    }
                    if (cursor != null) cursor.close();
                    // Reuses the during-call panel; type "outgoing" makes its button read Reject
                    // and hang up rather than block the number.
                    showIncomingDialog(context, callerName, "outgoing", number);
                } catch (Exception e) {
                }
            }

        }

        // Runs after an answered incoming call hangs up. With the incoming option on it shows the
        // after-call panel for the number; it does not consult the block list, and with the option
        // off it leaves the overlay untouched.
        private void onIncomingCallEnded(Context context, String number, Date start, Date end) {
            blockEnabled = PreferenceHelper.getBooleanOrDefault(context, AppConstants.incomingKey, false);
            if (blockEnabled) {
                Log.e("TAG", "onIncomingCallended");
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = Uri.withAppendedPath(
                            ContactsContract
                                    .PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(number));
                    String[] projection = new String[]{
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                    Cursor cursor = contentResolver.query(uri, projection,
                            null, null, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        callerName = cursor
                                .getString(cursor
                                        .getColumnIndex(
                                                ContactsContract
                                                        .Contacts.DISPLAY_NAME));
                        normalizedNumber = cursor
                                .getString(cursor
                                        .getColumnIndex(
                                                ContactsContract
                                                        .PhoneLookup.NORMALIZED_NUMBER));
                    } else {
                        Log.e("TAG", "Unknown number");
                        callerName = "" + context.getText(R.string.unknown_number);
                    }
                    if (cursor != null) cursor.close();
                    // The after-call panel does not read type; it uses name only for a new block
                    // entry.
                    showOutgoingDialog(context, callerName, "incomming", number);
                } catch (Exception e) {
                    Log.e("TAG", "" + e.getMessage());
                }

            }
        }

        // Runs after a dialed call hangs up. A number in the in-memory block list gets nothing.
        // Otherwise the after-call panel is shown when both options are on, or the incoming option
        // is on and the last start was incoming, or the outgoing option is on and the last start
        // was outgoing; in every other case the overlay is removed. Example: both options off and
        // an unlisted number end in dismissDialog.
        private void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
            Log.e("TAG", "onOutgoingCallEnded");
            blockEnabled = PreferenceHelper.getBooleanOrDefault(context, AppConstants.incomingKey, false);
            outgoingEnabled = PreferenceHelper.getBooleanOrDefault(context, AppConstants.outgoingKey, false);
            // blockList is not reloaded here: it is what onIncomingCallStarted last read plus
            // changes made through the panel buttons, and empty before either has happened in this
            // service.
            if (blockList.size() != 0) {
                for (int i = 0; i < blockList.size(); i++) {
                    // A blocked number gets no panel, whatever its place in the list.
                    if (number.equals(blockList.get(i).getNumber())) break;
                    // Reached only for an index that did not match, so the last index means no
                    // entry matched. Example with list [A, B] and number C: index 0 misses and is
                    // not last, index 1 misses and is last, so the option cascade runs once.
                    if (i == blockList.size() - 1) {
                        if (blockEnabled && outgoingEnabled) {
                            try {
                                ContentResolver contentResolver = context.getContentResolver();
                                Uri uri = Uri.withAppendedPath(
                                        ContactsContract
                                                .PhoneLookup.CONTENT_FILTER_URI,
                                        Uri.encode(number));
                                String[] projection = new String[]{
                                        ContactsContract.Contacts._ID,
                                        ContactsContract.Contacts.DISPLAY_NAME,
                                        ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                                Cursor cursor = contentResolver.query(uri, projection,
                                        null, null, null);

                                if (cursor != null && cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    callerName = cursor
                                            .getString(cursor
                                                    .getColumnIndex(
                                                            ContactsContract
                                                                    .Contacts.DISPLAY_NAME));
                                    normalizedNumber = cursor
                                            .getString(cursor
                                                    .getColumnIndex(
                                                            ContactsContract
                                                                    .PhoneLookup.NORMALIZED_NUMBER));
                                } else {
                                    Log.e("TAG", "Unknown number");
                                    callerName = "" + context.getText(R.string.unknown_number);
                                }
                                if (cursor != null) cursor.close();
                                showOutgoingDialog(context, callerName, "Outgoing", number);
                            } catch (Exception e) {
                                Log.e("TAG", "" + e.getMessage());
                                return;
                            }
                        } else {

                            if (isIncoming && blockEnabled) {
                                try {
                                    ContentResolver contentResolver = context.getContentResolver();
                                    Uri uri = Uri.withAppendedPath(
                                            ContactsContract
                                                    .PhoneLookup.CONTENT_FILTER_URI,
                                            Uri.encode(number));
                                    String[] projection = new String[]{
                                            ContactsContract.Contacts._ID,
                                            ContactsContract.Contacts.DISPLAY_NAME,
                                            ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                                    Cursor cursor = contentResolver.query(uri, projection,
                                            null, null, null);

                                    if (cursor != null && cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        callerName = cursor
                                                .getString(cursor
                                                        .getColumnIndex(
                                                                ContactsContract
                                                                        .Contacts.DISPLAY_NAME));
                                        normalizedNumber = cursor
                                                .getString(cursor
                                                        .getColumnIndex(
                                                                ContactsContract
                                                                        .PhoneLookup.NORMALIZED_NUMBER));
                                    } else {
                                        Log.e("TAG", "Unknown number");
                                        callerName = "" + context.getText(R.string.unknown_number);
                                    }
                                    if (cursor != null) cursor.close();
                                    showOutgoingDialog(context, callerName, "incomming", number);
                                } catch (Exception e) {
                                    Log.e("TAG", "" + e.getMessage());
                                    return;
                                }
                            } else {
                                if (isOutgoing && outgoingEnabled) {
                                    try {
                                        ContentResolver contentResolver = context.getContentResolver();
                                        Uri uri = Uri.withAppendedPath(
                                                ContactsContract
                                                        .PhoneLookup.CONTENT_FILTER_URI,
                                                Uri.encode(number));
                                        String[] projection = new String[]{
                                                ContactsContract.Contacts._ID,
                                                ContactsContract.Contacts.DISPLAY_NAME,
                                                ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                                        Cursor cursor = contentResolver.query(uri, projection,
                                                null, null, null);

                                        if (cursor != null && cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            callerName = cursor
                                                    .getString(cursor
                                                            .getColumnIndex(
                                                                    ContactsContract
                                                                            .Contacts.DISPLAY_NAME));
                                            normalizedNumber = cursor
                                                    .getString(cursor
                                                            .getColumnIndex(
                                                                    ContactsContract
                                                                            .PhoneLookup.NORMALIZED_NUMBER));
                                        } else {
                                            Log.e("TAG", "Unknown number");
                                            callerName = "" + context.getText(R.string.unknown_number);
                                        }
                                        if (cursor != null) cursor.close();
                                        showOutgoingDialog(context, callerName, "incomming", number);
                                    } catch (Exception e) {
                                        Log.e("TAG", "" + e.getMessage());
                                        return;
                                    }
                                } else {
                                    // No option applies to this call, so whatever overlay is still
                                    // attached is removed.
                                    dismissDialog();
                                }
                            }
                        }
                    }
                }

            } else if (blockEnabled && outgoingEnabled) {
                // With an empty list no number can be blocked, so the same option cascade runs
                // without a scan.
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = Uri.withAppendedPath(
                            ContactsContract
                                    .PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(number));
                    String[] projection = new String[]{
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                    Cursor cursor = contentResolver.query(uri, projection,
                            null, null, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        callerName = cursor
                                .getString(cursor
                                        .getColumnIndex(
                                                ContactsContract
                                                        .Contacts.DISPLAY_NAME));
                        normalizedNumber = cursor
                                .getString(cursor
                                        .getColumnIndex(
                                                ContactsContract
                                                        .PhoneLookup.NORMALIZED_NUMBER));
                    } else {
                        Log.e("TAG", "Unknown number");
                        callerName = "" + context.getText(R.string.unknown_number);
                    }
                    if (cursor != null) cursor.close();
                    showOutgoingDialog(context, callerName, "incomming", number);
                } catch (Exception e) {
                    Log.e("TAG", "" + e.getMessage());
                }
            } else {
                if (isIncoming && blockEnabled) {
                    try {
                        ContentResolver contentResolver = context.getContentResolver();
                        Uri uri = Uri.withAppendedPath(
                                ContactsContract
                                        .PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(number));
                        String[] projection = new String[]{
                                ContactsContract.Contacts._ID,
                                ContactsContract.Contacts.DISPLAY_NAME,
                                ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                        Cursor cursor = contentResolver.query(uri, projection,
                                null, null, null);

                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            callerName = cursor
                                    .getString(cursor
                                            .getColumnIndex(
                                                    ContactsContract
                                                            .Contacts.DISPLAY_NAME));
                            normalizedNumber = cursor
                                    .getString(cursor
                                            .getColumnIndex(
                                                    ContactsContract
                                                            .PhoneLookup.NORMALIZED_NUMBER));
                        } else {
                            Log.e("TAG", "Unknown number");
                            callerName = "" + context.getText(R.string.unknown_number);
                        }
                        if (cursor != null) cursor.close();
                        showOutgoingDialog(context, callerName, "incomming", number);
                    } catch (Exception e) {
                        Log.e("TAG", "" + e.getMessage());
                    }
                } else {
                    if (isOutgoing && outgoingEnabled) {
                        try {
                            ContentResolver contentResolver = context.getContentResolver();
                            Uri uri = Uri.withAppendedPath(
                                    ContactsContract
                                            .PhoneLookup.CONTENT_FILTER_URI,
                                    Uri.encode(number));
                            String[] projection = new String[]{
                                    ContactsContract.Contacts._ID,
                                    ContactsContract.Contacts.DISPLAY_NAME,
                                    ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                            Cursor cursor = contentResolver.query(uri, projection,
                                    null, null, null);

                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                callerName = cursor
                                        .getString(cursor
                                                .getColumnIndex(
                                                        ContactsContract
                                                                .Contacts.DISPLAY_NAME));
                                normalizedNumber = cursor
                                        .getString(cursor
                                                .getColumnIndex(
                                                        ContactsContract
                                                                .PhoneLookup.NORMALIZED_NUMBER));
                            } else {
                                Log.e("TAG", "Unknown number");
                                callerName = "" + context.getText(R.string.unknown_number);
                            }
                            if (cursor != null) cursor.close();
                            showOutgoingDialog(context, callerName, "incomming", number);
                        } catch (Exception e) {
                            Log.e("TAG", "" + e.getMessage());
                        }
                    } else {
                        dismissDialog();
                    }
                }
            }
        }

        // Runs when a ringing call goes idle unanswered. A number in blockList, loaded at ring
        // time, gets no panel and its Unblock overlay stays; otherwise the after-call panel
        // replaces the ringing one when the incoming option is on, and the overlay is removed when
        // it is off.
        protected void onCallEnded(Context context, String number, Date start) {
            Log.e("TAG", "onOutgoingCallEnded");
            blockEnabled = PreferenceHelper.getBooleanOrDefault(context, AppConstants.incomingKey, false);
            if (blockList.size() != 0) {
                for (int i = 0; i < blockList.size(); i++) {
                    // A blocked number gets no panel, whatever its place in the list.
                    if (number.equals(blockList.get(i).getNumber())) break;
                    if (i == blockList.size() - 1) {
                        if (blockEnabled) {
                            try {
                                ContentResolver contentResolver = context.getContentResolver();
                                Uri uri = Uri.withAppendedPath(
                                        ContactsContract
                                                .PhoneLookup.CONTENT_FILTER_URI,
                                        Uri.encode(number));
                                String[] projection = new String[]{
                                        ContactsContract.Contacts._ID,
                                        ContactsContract.Contacts.DISPLAY_NAME,
                                        ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                                Cursor cursor = contentResolver.query(uri, projection,
                                        null, null, null);

                                if (cursor != null && cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    callerName = cursor
                                            .getString(cursor
                                                    .getColumnIndex(
                                                            ContactsContract
                                                                    .Contacts.DISPLAY_NAME));
                                    normalizedNumber = cursor
                                            .getString(cursor
                                                    .getColumnIndex(
                                                            ContactsContract
                                                                    .PhoneLookup.NORMALIZED_NUMBER));
                                } else {
                                    Log.e("TAG", "Unknown number");
                                    callerName = "" + context.getText(R.string.unknown_number);
                                }
                                if (cursor != null) cursor.close();
                                showOutgoingDialog(context, callerName, "incomming", number);
                            } catch (Exception e) {
                                Log.e("TAG", "" + e.getMessage());
                                return;
                            }
                        } else {
                            // Incoming option off: the ringing panel is taken down now that the
                            // call is over.
                            dismissDialog();
                        }
                    }
                }

            } else if (blockEnabled) {
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = Uri.withAppendedPath(
                            ContactsContract
                                    .PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(number));
                    String[] projection = new String[]{
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.PhoneLookup.NORMALIZED_NUMBER};
                    Cursor cursor = contentResolver.query(uri, projection,
                            null, null, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        callerName = cursor
                                .getString(cursor
                                        .getColumnIndex(
                                                ContactsContract
                                                        .Contacts.DISPLAY_NAME));
                        normalizedNumber = cursor
                                .getString(cursor
                                        .getColumnIndex(
                                                ContactsContract
                                                        .PhoneLookup.NORMALIZED_NUMBER));
                    } else {
                        Log.e("TAG", "Unknown number");
                        callerName = "" + context.getText(R.string.unknown_number);
                    }
                    if (cursor != null) cursor.close();
                    showOutgoingDialog(context, callerName, "incomming", number);
                } catch (Exception e) {
                    Log.e("TAG", "" + e.getMessage());
                }
            } else {
                dismissDialog();
            }
        }

        // Ends the current call through the hidden telephony interface
        private void endIncomingCall(Context context) {
            // The method is looked up by name on the runtime class of the TelephonyManager, and
            // its result is cast to TelephonyInterface. Any failure, such as a missing method or a
            // failed cast, is printed and the call goes on.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                Method telephonyCall = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
                // Needed because the method is not public, so invoke would otherwise be refused.
                telephonyCall.setAccessible(true);
                ((TelephonyInterface) telephonyCall.invoke(tm)).endCall();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Builds the panel shown while a call rings or starts. Type "block" gives an Unblock
        // button; any other type gives Reject for "outgoing" and Block otherwise, all compared
        // without case. The view is taken off the window and re-added with fresh params, then the
        // name comes from name or, when it is the unknown text and a network is up, from
        // NameLookupTask.
        private void showIncomingDialog(Context context, String name, String type, String number) {
            Log.e("TAG", "sdgasdged");
            if (!type.equalsIgnoreCase("block")) {
                Log.e("dailogposiotn", "" + dialogPosition);
                // removeView throws IllegalArgumentException when the view is not attached, as for
                // the first panel of a call; that is caught and the add below still happens.
                if (windowManager != null && dialogView != null && layoutParams != null) {
                    try {
                        windowManager.removeView(dialogView);
                    } catch (IllegalArgumentException e) {
                        Log.e("PinView", "view not found" + e);
                        e.printStackTrace();
                    }
                    // WRAP_CONTENT height makes the panel a strip at the chosen gravity, not a
                    // full-screen window. FLAG_NOT_FOCUSABLE leaves key input with the app behind,
                    // and TYPE_SYSTEM_ALERT lets it sit over other apps, which needs the overlay
                    // permission.
                    layoutParams = new WindowManager.LayoutParams
                            (WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT,
                                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                    receiveLayout = (LinearLayout) dialogView.findViewById(R.id.layoutreceive);
                    if (dialogPosition == 0) {
                        layoutParams.gravity = Gravity.TOP;
                    }
                    if (dialogPosition == 1) {
                        layoutParams.gravity = Gravity.CENTER;
                    }
                    if (dialogPosition == 2) {
                        layoutParams.gravity = Gravity.BOTTOM;
                    }
                    Log.e("dailogposiotn", "" + dialogPosition);

                    layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    windowManager.addView(dialogView, layoutParams);
                }

                // Switches the shared view to its during-call section, since an after-call panel
                // may have left the other section showing.
                incomingLayout = (LinearLayout) dialogView.findViewById(R.id.layoutincamming);
                outgoingLayout = (LinearLayout) dialogView.findViewById(R.id.layoutout);
                incomingLayout.setVisibility(View.VISIBLE);
                outgoingLayout.setVisibility(View.GONE);
                final TextView tvName = (TextView) dialogView.findViewById(R.id.id_call_dialog_name);
                final TextView tvNumber = (TextView) dialogView.findViewById(R.id.id_call_dialog_number);

                final TextView tvBlock = (TextView) dialogView.findViewById(R.id.id_call_dialog_block);
                if (type.equalsIgnoreCase("outgoing")) {
                    tvBlock.setText("Reject");
                } else {
                    tvBlock.setText("Block");
                }

                final ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
                ImageView ivCancel = (ImageView) dialogView.findViewById(R.id.id_call_dialog_cancle);
                //set name and  number
                tvNumber.setText(number);
                // name equals the unknown text only when the contacts lookup found no row; that
                // case is resolved online when a network is available.
                if (name.equals(context.getText(R.string.unknown_number))) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // The task shows the spinner, runs the request off the main thread and
                        // fills tvName when done; it also writes the "name" preference itself.
                        new NameLookupTask(number, progressBar, tvName, context).execute(new String[0]);
                    } else {
                        tvName.setText(name);
                        // Saved so the after-call panel, which reads this preference, shows the
                        // same name.
                        PreferenceHelper.putString(context, "name", name);
                        tvNumber.setText(number);
                        progressBar.setVisibility(View.GONE);
                        tvName.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvName.setText(name);
                    PreferenceHelper.putString(context, "name", name);
                    tvNumber.setText(number);
                    progressBar.setVisibility(View.GONE);
                    tvName.setVisibility(View.VISIBLE);
                }
                tvBlock.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener captures type, name, number and context from this call;
                        // setOnClickListener replaces the previous listener, so a click acts on
                        // the latest panel's values.
                        if (type.equalsIgnoreCase("outgoing")) {
                            dismissDialog();
                            endIncomingCall(context);
                        } else {
                            // The entry is appended without looking for an existing one with the
                            // same number, then the whole list is written back under "blocklist".
                            // An unknown caller is saved with an empty name.
                            BlockedNumber blockedNumber = new BlockedNumber();
                            if (name.equals(context.getText(R.string.unknown_number))) {
                                blockedNumber.setName("");
                            } else {
                                blockedNumber.setName(name);
                            }
                            blockedNumber.setNumber(number);
                            blockList.add(blockedNumber);
                            blockStore.putBlockedNumbers("blocklist", blockList);

                            dismissDialog();
                            // The panel is removed before the hang-up, so it disappears even if
                            // ending the call fails.
                            endIncomingCall(context);
                        }
                    }
                });

                // Cancel only removes the panel; the call itself continues.
                ivCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });
            } else {
                if (windowManager != null && dialogView != null && layoutParams != null) {
                    try {
                        windowManager.removeView(dialogView);
                    } catch (IllegalArgumentException e) {
                        Log.e("PinView", "view not found" + e);
                        e.printStackTrace();
                    }
                    layoutParams = new WindowManager.LayoutParams
                            (WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT,
                                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                    receiveLayout = (LinearLayout) dialogView.findViewById(R.id.layoutreceive);
                    if (dialogPosition == 0) {
                        layoutParams.gravity = Gravity.TOP;
                    }
                    if (dialogPosition == 1) {
                        layoutParams.gravity = Gravity.CENTER;
                    }
                    if (dialogPosition == 2) {
                        layoutParams.gravity = Gravity.BOTTOM;
                    }
                    Log.e("dailogposiotn", "" + dialogPosition);
                    layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    windowManager.addView(dialogView, layoutParams);
                }

                incomingLayout = (LinearLayout) dialogView.findViewById(R.id.layoutincamming);
                outgoingLayout = (LinearLayout) dialogView.findViewById(R.id.layoutout);
                incomingLayout.setVisibility(View.VISIBLE);
                outgoingLayout.setVisibility(View.GONE);
                final TextView tvName = (TextView) dialogView.findViewById(R.id.id_call_dialog_name);
                final TextView tvNumber = (TextView) dialogView.findViewById(R.id.id_call_dialog_number);

                final TextView tvBlock = (TextView) dialogView.findViewById(R.id.id_call_dialog_block);
                final ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
                ImageView ivCancel = (ImageView) dialogView.findViewById(R.id.id_call_dialog_cancle);
                // Always true in this branch, so the button reads Unblock.
                if (type.equalsIgnoreCase("block")) {
                    tvBlock.setText("Unblock");
                }
                //set name and  number
                tvNumber.setText(number);
                if (name.equals(context.getText(R.string.unknown_number))) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        new NameLookupTask(number, progressBar, tvName, context).execute(new String[0]);
                    } else {
                        tvName.setText(name);
                        PreferenceHelper.putString(context, "name", name);
                        tvNumber.setText(number);
                        progressBar.setVisibility(View.GONE);
                        tvName.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvName.setText(name);
                    PreferenceHelper.putString(context, "name", name);
                    tvNumber.setText(number);
                    progressBar.setVisibility(View.GONE);
                    tvName.setVisibility(View.VISIBLE);
                }
                tvBlock.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Starts from the stored copy, removes only the first entry with this
                        // number, saves the result, then takes the panel down and ends the call. A
                        // number stored twice keeps its second entry.
                        blockList = blockStore.getBlockedNumbers("blocklist");
                        for (int i = 0; i < blockList.size(); i++) {
                            if (blockList.get(i).getNumber().equals(number)) {
                                blockList.remove(i);
                                break;
                            }

                        }
                        blockStore.putBlockedNumbers("blocklist", blockList);

                        dismissDialog();
                        endIncomingCall(context);
                    }
                });

                ivCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });

            }
        }


        // Builds the after-call panel with Call, Message and Block actions. It does no lookup: the
        // shown name comes from the "name" preference, written by the previous panel or by
        // NameLookupTask, while the name argument only labels a new block entry. type is not read.
        private void showOutgoingDialog(final Context context, String name, String type, final String number) {
            Log.e("TAG", "sdgasdged");
            if (windowManager != null && dialogView != null && layoutParams != null) {
                try {
                    windowManager.removeView(dialogView);
                } catch (IllegalArgumentException e) {
                    Log.e("PinView", "view not found" + e);
                    e.printStackTrace();
                }
                layoutParams = new WindowManager.LayoutParams
                        (WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                    if (dialogPosition == 0) {
                        layoutParams.gravity = Gravity.TOP;
                    }
                    if (dialogPosition == 1) {
                        layoutParams.gravity = Gravity.CENTER;
                    }
                    if (dialogPosition == 2) {
                        layoutParams.gravity = Gravity.BOTTOM;
                    }
                    Log.e("dailogposiotn", "" + dialogPosition);
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                windowManager.addView(dialogView, layoutParams);
            }
            incomingLayout = (LinearLayout) dialogView.findViewById(R.id.layoutincamming);
            outgoingLayout = (LinearLayout) dialogView.findViewById(R.id.layoutout);
            incomingLayout.setVisibility(View.GONE);
            outgoingLayout.setVisibility(View.VISIBLE);
            final TextView tvName = (TextView) dialogView.findViewById(R.id.id_call_dialog_name);
            final TextView tvNumber = (TextView) dialogView.findViewById(R.id.id_call_dialog_number);
            final TextView btnCall = (TextView) dialogView.findViewById(R.id.id_call_dialog_call);
            final TextView btnMessage = (TextView) dialogView.findViewById(R.id.id_call_dialog_message);
            final TextView btnBlock = (TextView) dialogView.findViewById(R.id.id_call_enddialog_block);
            final ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
            ImageView ivCancel = (ImageView) dialogView.findViewById(R.id.id_call_dialog_cancle);
            //set name and number
            tvNumber.setText(number);
            // Falls back to an empty string when no panel or lookup has saved a name yet.
            userName = PreferenceHelper.getStringOrDefault(context, "name", "");
            tvName.setText(userName);
            tvNumber.setText(number);
            progressBar.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
            btnBlock.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // An unknown caller is stored with an empty name; a known one keeps its
                    // contact name.
                    BlockedNumber blockedNumber = new BlockedNumber();
                    if (name.equals(context.getText(R.string.unknown_number))) {
                        blockedNumber.setName("");
                    } else {
                        blockedNumber.setName(name);
                    }
                    if (name == null) {
                        blockedNumber.setName("");

                    }
                    blockedNumber.setNumber(number);
                    // hasNumber ends false only when some entry already has this number, so this
                    // button adds no duplicate; with an empty list it stays true and the entry is
                    // added. Example: list [A] and number A give false, and the list is saved
                    // unchanged.
                    Boolean hasNumber = true;
                    for (int i = 0; i < blockList.size(); i++) {
                        if (blockedNumber.getNumber().equals(blockList.get(i).getNumber())) {
                            hasNumber = false;
                            break;
                        }else{
                            hasNumber = true;
                        }
                    }
                    if(hasNumber){
                        blockList.add(blockedNumber);
                    }

                    blockStore.putBlockedNumbers("blocklist", blockList);

                    dismissDialog();
                    endIncomingCall(context);
                }
            });

            ivCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            btnCall.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call; FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called
                    // from a service, not an activity.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + number));
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                }
            });

            btnMessage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                    // Opens a messaging app on an sms: URI built from the number, with
                    // FLAG_ACTIVITY_NEW_TASK for the same reason as the Call button.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null));
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(sendIntent);
                }
            });


        }

        // Removes the overlay if it exists. removeView throws when the view is not attached, for
        // example after an earlier dismiss; that is caught, so repeated calls only print a stack
        // trace.
        final void dismissDialog() {
            try {
                if (windowManager != null && dialogView != null) {
                    windowManager.removeView(dialogView);
                    Log.e("remove", "view");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Sends a GET and returns the whole body as one string, or "" when opening, reading or any
        // other step fails. Network access throws on the main thread, so this runs from
        // NameLookupTask's background step.
        public String fetchWebResponse(URL url) {
            String response = "";
            try {
                Log.e("my webservice", url + "");
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setDoOutput(false);
                urlConnection.setRequestMethod("GET");
                try {
                    urlConnection.setChunkedStreamingMode(0);
                    InputStream in = new BufferedInputStream(
                            urlConnection.getInputStream());
                    response = readStream(in);
                } catch (Throwable localThrowable1) {
                    urlConnection.disconnect();
                    Log.e("disconnect", "disconnect");
                    // The inner catch closes the connection before rethrowing, so the outer catch
                    // still sees the error and the connection is closed on both paths.
                    throw localThrowable1;
                }
                urlConnection.disconnect();
                Log.e("disconnect", "disconnect");
            } catch (Exception localException) {
                // The error is only logged; the caller gets the empty response and treats it as a
                // miss.
                Log.d("InputStream", localException.getLocalizedMessage());
            }
            return response;
        }

        // Reads the stream line by line and joins the lines with nothing between them, so "a\nb"
        // becomes "ab". JSON still parses because its strings cannot contain raw line breaks.
        private String readStream(InputStream paramInputStream)
                throws IOException {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(paramInputStream));
            String str1 = "";
            while (true) {
                String str2 = reader.readLine();
                if (str2 == null)
                    break;
                str1 = str1 + str2;
            }
            paramInputStream.close();
            return str1;
        }

        // Fetches a caller name online for a number the contacts provider did not know.
        // onPreExecute on the main thread trims the number and shows the spinner, doInBackground
        // runs the request off the main thread and keeps the body in responseBody, and
        // onPostExecute, back on the main thread, parses it and fills the name view. The raw
        // AsyncTask type makes parameters and results plain Objects, cast in the overrides.
        class NameLookupTask extends AsyncTask {
            private String phoneNumber;
            ProgressBar progressBar;
            TextView nameView;
            private String displayName, phoneDigits;
            String responseBody;
            Context context;

            public NameLookupTask(String phoneNumber, ProgressBar progressBar, TextView nameView, Context context) {
                this.phoneNumber = phoneNumber;
                this.progressBar = progressBar;
                this.nameView = nameView;
                this.context = context;

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Drops a leading '+', which goes back into the URL as "%2B". For example,
                // "+15550100" becomes "15550100", giving "e164=%2B15550100"; a number with no
                // prefix is sent whole.
                phoneDigits = phoneNumber.startsWith("+") ? phoneNumber.substring(1) : phoneNumber;
                // Done before the background step starts, so the spinner is up for the whole
                // request.
                progressBar.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.GONE);
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                // execute(new String[0]) passes a String array as the varargs, which is why this
                // cast holds; the values are not used.
                return fetchCallerInfo((String[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                // The background step returns null, so applyName gets null and works from
                // responseBody instead.
                applyName((Void) o);
            }

            protected Void fetchCallerInfo(String... params) {
                try {
                    // The number goes in as the e164 query parameter by plain concatenation. With
                    // "+1 555 0100", phoneDigits is "1 555 0100" and the next line turns spaces
                    // into "%20", giving e164=%2B1%20555%200100.
                    String url = "https://redirector.whosthat.mobi/whosthat/batchsearch?e164=%2B" + phoneDigits;
                    url = url.replaceAll(" ", "%20");
                    URL j = new URL(url);
                    // responseBody is "" when the request failed, which applyName treats like a
                    // miss.
                    responseBody = fetchWebResponse(j);
                    Log.e("URL", url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * Parses a body shaped like {"status":{"code":"0"},"data":[{"title":"Front Desk"}]}:
             * code "0" with at least one hit takes the first hit's title, here "Front Desk". Any
             * other code, an empty data array or an empty body falls back to the unknown-number
             * text. A JSON error is printed and leaves the spinner showing.
             */
            protected void applyName(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    if (!responseBody.equals("")) {
                        JSONObject json = new JSONObject(responseBody);
                        JSONObject statusObj = json.getJSONObject("status");
                        String status = statusObj.getString("code");
                        // A hit with an empty data array counts as a miss.
                        if (status.equalsIgnoreCase("0") && json.getJSONArray("data").length() > 0) {
                            JSONArray data = json.getJSONArray("data");
                            JSONObject firstHit = data.getJSONObject(0);
                            // A hit whose title is JSON null leaves displayName as it was; while
                            // it is still null, nothing is shown and the spinner stays.
                            if (!firstHit.isNull("title"))
                                displayName = firstHit.getString("title");
                        } else {
                            displayName =context.getResources().getString(R.string.unknown_number);
                        }

                    } else {
                        displayName =context.getResources().getString(R.string.unknown_number);
                    }
                    if (displayName != null) {
                        // Saved so the after-call panel shows the same name without a second
                        // request.
                        PreferenceHelper.putString(context, "name", displayName);
                        nameView.setText(displayName);
                        nameView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Number of the current call. The outgoing-call broadcast or the ringing state writes it, and
     * every handler that runs later in the same call reads it.
     */
    static String callNumber;
    /**
     * True from RINGING until the next IDLE; it lets IDLE tell an answered incoming call from a
     * dialed one.
     */
    static boolean callActive;
    /**
     * Starts at IDLE so the first ringing or off-hook broadcast counts as a change.
     */
    static int callState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Set only at RINGING, so a dialed call is handed the start time of the last call that rang,
     * or null.
     */
    static Date callStartTime;


    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Prepares the window manager, inflater and the single overlay view. The platform calls this
     * before onStartCommand registers the receiver, so these are in place for the first panel
     * unless this setup threw; such an exception is only printed.
     */
    @Override
    public void onCreate() {

        try {
            blockStore = new TinyDb(CallService.this);
            dialogPosition = PreferenceHelper.getIntOrDefault(getApplicationContext(), AppConstants.notificationPositionKey, 0);
            if (windowManager == null) {
                windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }
            if (layoutInflater == null) {
                layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            }
            if (dialogView == null) {
                // Inflated with no parent, so the panel's size comes from the window params given
                // at addView.
                dialogView = layoutInflater.inflate(R.layout.call_receive_dialog, null);
            }
            // Full-screen params that never reach addView in this class: each show method replaces
            // them with WRAP_CONTENT height first.
            layoutParams = new WindowManager.LayoutParams
                    (WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

            if (dialogPosition == 0) {
                layoutParams.gravity = Gravity.TOP;
            }
            if (dialogPosition == 1) {
                layoutParams.gravity = Gravity.CENTER;
            }
            if (dialogPosition == 2) {
                layoutParams.gravity = Gravity.BOTTOM;
            }
            Log.e("dailogposiotn", "" + dialogPosition);
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registers the receiver on each start request, so call handling exists only while the
        // service has been started.
        setReceiverEnabled(true);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    /**
     * Unregisters the receiver so it stops with the service; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, and the catch absorbs it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            PreferenceHelper.getBooleanOrDefault(CallService.this, AppConstants.incomingKey, false);
            PreferenceHelper.getBooleanOrDefault(CallService.this, AppConstants.outgoingKey, false);
            setReceiverEnabled(false);
            stopSelf();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * true registers callReceiver for phone-state and outgoing-call broadcasts, which the platform
     * delivers only with the matching phone permissions; false unregisters it. callReceiver is a
     * final field set at construction, so the null test never blocks the unregister.
     */
    private void setReceiverEnabled(boolean enabled) {
        if (enabled) {
            IntentFilter intentFilter = new IntentFilter("android.intent.action.PHONE_STATE");
            intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            registerReceiver(callReceiver, intentFilter);
        } else if (callReceiver != null) {
            unregisterReceiver(callReceiver);
        }
    }


}
