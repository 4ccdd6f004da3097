/*
 * Lists the device's call log with the newest calls first, and lets the user dial, copy or delete
 * an entry. A CursorLoader queries the call log provider. When it delivers a cursor,
 * LoadCallLogsTask turns each row into a CallLogEntry on a background thread and appends it to the
 * shared callLogs list while a progress dialog counts the rows. The task then sorts the list and
 * hands it to CallLogAdapter through showCallLogs. The adapter reads callLogs directly, so a
 * deletion reaches the screen by removing the item from that list and notifying the adapter.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.model.CallLogEntry;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CallLogsActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks {

    /**
     * Created in onPreExecute, so it stays null until the first import starts. showCallLogs and
     * onDestroy dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Held so that onDestroy can cancel the import while it is running.
     */
    private AsyncTask<Void, Integer, Void> importTask;
    RecyclerView recyclerView;
    CallLogAdapter adapter;
    /**
     * One list shared by the import task, the sort in onPostExecute and every adapter read. The
     * task appends to it on a background thread. Its order is the order shown on screen.
     */
    List<CallLogEntry> callLogs = new ArrayList<>();
    /**
     * Only one of these two is visible at a time: the list when callLogs has entries, and the
     * empty-state layout otherwise.
     */
    LinearLayout callLogsLayout, noContactsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_logs);

        // The banner loads before the call-log views are looked up, and it touches only
        // R.id.adView1.
        loadAdView(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        callLogsLayout = (LinearLayout) findViewById(R.id.layoutcalllogs);
        noContactsLayout = (LinearLayout) findViewById(R.id.layoutnocontacts);

        // Hidden while loading. onResume runs right after onCreate and shows it again while
        // callLogs is still empty, until showCallLogs swaps it for the list.
        noContactsLayout.setVisibility(View.GONE);

        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView Ivmoreapp = (ImageView) findViewById(R.id.iv_moreapp);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Ivmoreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The launcher is called only once AppState.isReady is true; otherwise the tap
                    // does nothing. Any exception it throws is printed instead of closing the
                    // screen.
                    if (AppState.isReady) {
                        MoreAppLauncher.openMoreApp(CallLogsActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Loading starts as the last step of onCreate, after every view the import later touches
        // has been found.
        loadCallLogs();
    }

    private void loadCallLogs() {

        Log.d("CallLog", "initialize()");
        Log.d("CallLog", "initialize() >> initialise loader");
        try {
            // Id 1 is the only id onCreateLoader answers. initLoader reuses an existing loader
            // with that id, for example after a rotation, and delivers its last cursor again
            // through onLoadFinished.
            getLoaderManager().initLoader(1, null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d("CallLog", "onCreateLoader() >> loaderID : " + id);
        CursorLoader cursorLoader = null;
        // A null projection asks for every column, and a null sort order keeps the provider's
        // default. Any id other than 1 returns null.
        switch (id) {

            case 1:
                cursorLoader = new CursorLoader(this, CallLog.Calls.CONTENT_URI, null, null, null, null);
                break;

        }
        return cursorLoader;
    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // data is the loader's cursor. The cast is needed because this class implements the raw
        // LoaderCallbacks type. Each delivery starts a new import.
        importCallLogs(loader, (Cursor) data);
    }

    public void importCallLogs(Loader<Cursor> loader, Cursor data) {

        try {
            // execute() runs the task on AsyncTask's default executor. Its pre, progress and post
            // callbacks run on the main thread.
            importTask = new LoadCallLogsTask(data).execute();
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Log.d("CallLog", "onLoaderReset()");
    }

    private class LoadCallLogsTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Owned by the loader. It is read in doInBackground, and onPreExecute reads only its row
         * count.
         */
        Cursor cursor;
        /**
         * Rows read so far, published as progress after each row.
         */
        int count = 0;

        public LoadCallLogsTask(Cursor data) {
            cursor = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CallLogsActivity.this);
            progressDialog.setMessage("Importing Call Logs...");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            // The dialog stays indeterminate until the first progress update. Its maximum is the
            // row count, for example 120 for 120 calls.
            progressDialog.setMax(cursor.getCount());
            progressDialog.show();

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Switches to a real bar once rows arrive. With a maximum of 120, a published count of
            // 30 shows the bar a quarter full.
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Column indices are looked up once, before the loop, instead of for every row.
            int name = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);

            int number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            int type = cursor.getColumnIndex(CallLog.Calls.TYPE);
            int date = cursor.getColumnIndex(CallLog.Calls.DATE);
            // DATE is read twice: once as a string, and once as a long that feeds both the
            // formatted date and the sort key.
            int timeinMillis = cursor.getColumnIndex(CallLog.Calls.DATE);
            int callDuration = cursor.getColumnIndex(CallLog.Calls.DURATION);
            // Read from the start, since the loader hands the same cursor again after a rotation.
            cursor.moveToPosition(-1);
            // isCancelled() is checked before each row, so cancel(false) from onDestroy ends the
            // loop between rows rather than in the middle of one.
            while (!isCancelled() && cursor.moveToNext()) {

                String callerName = cursor.getString(name);
                String callerNumber = cursor.getString(number);
                String callType = cursor.getString(type);
                String callDate = cursor.getString(date);
                String duration = cursor.getString(callDuration);
                // DATE holds milliseconds since the epoch, which is the unit Date's constructor
                // expects.
                long timestamp = cursor.getLong(timeinMillis);

                // A new formatter is made for each row, so no instance is shared between threads.
                // hh is 12-hour beside the am/pm marker, so a call at 14:05 shows as "02:05 PM".
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy hh:mm a");
                String DateToStr = sdf.format(new Date(timestamp));
                String dir = null;
                // TYPE is stored as an integer and parsed from its string form. INCOMING_TYPE,
                // OUTGOING_TYPE and MISSED_TYPE are 1, 2 and 3, so "2" becomes "Outgoing". Any
                // other code leaves dir null, and the adapter then hides the row's icon.
                int dircode = Integer.parseInt(callType);
                switch (dircode) {

                    case CallLog.Calls.INCOMING_TYPE:
                        dir = "Incoming";
                        break;
                    case CallLog.Calls.OUTGOING_TYPE:
                        dir = "Outgoing";
                        break;
                    case CallLog.Calls.MISSED_TYPE:
                        dir = "Missed";
                        break;
                }

                CallLogEntry callLogEntry = new CallLogEntry();
                callLogEntry.setName(callerName);
                callLogEntry.setNumber(callerNumber);
                callLogEntry.setType(dir);
                callLogEntry.setDate(DateToStr);
                callLogEntry.setTimestamp(timestamp);
                callLogEntry.setDuration(duration);
                callLogs.add(callLogEntry);
                count = count + 1;
                // Sends the running count to onProgressUpdate on the main thread; for example, the
                // third row publishes 3.
                publishProgress(count);
            }
            // The cursor stays open: the loader owns it and closes it itself.


            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the main thread only when the task was not cancelled. A task cancelled in
            // onDestroy therefore never touches this screen's views.
            super.onPostExecute(unused);

            // newest calls first
            Collections.sort(callLogs, new Comparator<CallLogEntry>() {
                @Override
                public int compare(CallLogEntry callLogEntry, CallLogEntry callLogEntry2) {
                    // Example: timestamps 5000 and 3000 give -1, so the 5000 call sorts first.
                    // Equal timestamps keep their relative order, because Collections.sort is
                    // stable.
                    return compareByDate(callLogEntry, callLogEntry2);
                }

                public int compareByDate(CallLogEntry item1, CallLogEntry item2) {
                    final long timeStamp1 = item1.getTimestamp();
                    final long timeStamp2 = item2.getTimestamp();

                    if (timeStamp1 > timeStamp2) {
                        return -1;
                    } else if (timeStamp1 < timeStamp2) {
                        return 1;
                    } else {
                        return 0;
                    }

                }
            });
            // The list is shown only after sorting, so rows never appear in the provider's order.
            showCallLogs();
        }
    }

    private void showCallLogs() {

        Log.e("calllog", String.valueOf(callLogs.size()));
        // An empty result, such as a call log with no rows, shows the empty-state layout instead
        // of a blank list.
        if (callLogs.size() == 0) {
            noContactsLayout.setVisibility(View.VISIBLE);
            callLogsLayout.setVisibility(View.GONE);
        } else {
            noContactsLayout.setVisibility(View.GONE);
            callLogsLayout.setVisibility(View.VISIBLE);
        }


        // The dialog was created in onPreExecute of the task that reached this point, so it is not
        // null here.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A fresh adapter and layout manager are set each time an import finishes. The adapter is
        // given callLogs itself, and its rows read that same list.
        adapter = new CallLogAdapter(this, callLogs);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the visibility rule from showCallLogs whenever the screen returns, so the empty
        // state and the list match the current size of callLogs.
        if (callLogs.size() == 0) {
            noContactsLayout.setVisibility(View.VISIBLE);
            callLogsLayout.setVisibility(View.GONE);
        } else {
            noContactsLayout.setVisibility(View.GONE);
            callLogsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The import and its dialog end with the screen, so neither outlives it.
        if (importTask != null) {
            // cancel(false) does not interrupt the background thread. It sets the flag that the
            // read loop checks, and it stops onPostExecute from running.
            importTask.cancel(false);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }


    public class CallLogAdapter
            extends RecyclerView.Adapter<CallLogAdapter.CallLogViewHolder> {
        private List<CallLogEntry> entries;
        /**
         * currentEntry and position are overwritten by every bind, so they hold the most recently
         * bound row. The listeners below use their captured index instead.
         */
        CallLogEntry currentEntry;
        Context context;
        int position;

        public CallLogAdapter(Context context, List<CallLogEntry> entries) {
            this.entries = entries;
            this.context = context;
        }

        @Override
        public CallLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        public CallLogViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.calllog_row, parent, false);

            return new CallLogViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CallLogViewHolder holder, int position) {
            bindEntry(holder, position);
        }

        public void bindEntry(final CallLogViewHolder eventViewHolder, final int index) {
            position = index;
            // Reads the activity's callLogs rather than entries, so a removal from callLogs is
            // what the next bind sees.
            currentEntry = callLogs.get(index);
            // A call with no cached name, whether null or empty, shows its number instead.
            if (currentEntry.getName() == null || currentEntry.getName().equalsIgnoreCase("")) {
                eventViewHolder.nameView.setText(currentEntry.getNumber());
            } else {
                eventViewHolder.nameView.setText(currentEntry.getName());
            }

            eventViewHolder.timeView.setText(currentEntry.getDate());
            // DURATION is in seconds, so a stored "45" shows as "45s".
            eventViewHolder.durationView.setText(currentEntry.getDuration() + "s");

            // A null type means a call code other than incoming, outgoing or missed. It hides the
            // icon so a recycled row does not keep the icon from its previous entry.
            if (currentEntry.getType() != null) {
                if (currentEntry.getType().equalsIgnoreCase("Incoming")) {
                    eventViewHolder.typeIcon.setImageResource(R.drawable.incomming);
                }
                if (currentEntry.getType().equalsIgnoreCase("Outgoing")) {
                    eventViewHolder.typeIcon.setImageResource(R.drawable.outgoing);
                }
                if (currentEntry.getType().equalsIgnoreCase("Missed")) {
                    eventViewHolder.typeIcon.setImageResource(R.drawable.misscall);
                }
                eventViewHolder.typeIcon.setVisibility(View.VISIBLE);
            } else {
                eventViewHolder.typeIcon.setVisibility(View.GONE);
            }


            // The listener captures index from this bind. After a delete, notifyDataSetChanged
            // rebinds every row, so the captured indices follow the shortened list.
            eventViewHolder.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CallLogsActivity.this);
                    builder.setTitle("Select Option");
                    // Option order matters: which is 0 for Delete and 1 for Copy in the switch
                    // below.
                    String[] options = {"Delete", "Copy"};
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item

                            CallLogEntry temCallLogEntry = callLogs.get(index);

                            switch (which) {
                                case 0:


                                    temCallLogEntry.getNumber();
                                    // The provider row is deleted first, matched by number and
                                    // timestamp. Then the item at the same index leaves callLogs.
                                    deleteCallLog(temCallLogEntry.getNumber(), temCallLogEntry.getTimestamp());
                                    callLogs.remove(index);


                                    Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                                    // Rebinds every visible row, which refreshes the indices
                                    // captured by the listeners after the removal.
                                    notifyDataSetChanged();

                                    // Deleting the last entry switches to the empty-state layout.
                                    if (callLogs.size() == 0) {
                                        noContactsLayout.setVisibility(View.VISIBLE);
                                        callLogsLayout.setVisibility(View.GONE);
                                    } else {
                                        noContactsLayout.setVisibility(View.GONE);
                                        callLogsLayout.setVisibility(View.VISIBLE);
                                    }

                                    break;
                                case 1:

                                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Copies the number as plain text, not the shown name, so a
                                    // named entry still pastes its number.
                                    ClipData clip = ClipData.newPlainText("label", temCallLogEntry.getNumber());
                                    clipboard.setPrimaryClip(clip);


                                    Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();

                                    break;
                            }
                        }
                    });
                    builder.create().show();
                    // Consumed, so lifting the finger does not also run the click and dial.
                    return true;
                }
            });
            eventViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    CallLogEntry tempItem = callLogs.get(index);
                    // ACTION_DIAL opens the dialer with the number filled in and places no call.
                    // For example, number 5551234 gives the URI tel:5551234.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + tempItem.getNumber()));
                    context.startActivity(intent);

                    Log.d("positon_name", "" + tempItem.getNumber());
                    Log.d("positon_position", "" + index);

                }
            });
            Log.d("positon", "" + index);
            Log.d("positon_name", "" + currentEntry.getNumber());

        }


        public class CallLogViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView timeView;
            public TextView durationView;
            public LinearLayout clickLayout;
            ImageView typeIcon;

            /**
             * Looks up the row's views once per holder, so binding does not search the layout
             * again.
             */
            public CallLogViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.id_name);
                timeView = (TextView) view.findViewById(R.id.id_time);
                typeIcon = (ImageView) view.findViewById(R.id.id_type);
                durationView = (TextView) view.findViewById(R.id.id_duration);
                clickLayout = (LinearLayout) view.findViewById(R.id.clicklayout);

            }


        }

        @Override
        public int getItemCount() {
            // Counts callLogs rather than entries, which matches what bindEntry reads.
            return callLogs.size();
        }

        /**
         * Deletes the provider row whose NUMBER and DATE equal the entry's, passed as selection
         * arguments rather than joined into the SQL, so other calls of that number stay.
         * stringUri is only logged.
         */
        public void deleteCallLog(String callerNumber, long timestamp) {

            String stringUri = "NUMBER=" + callerNumber;
            Log.d("deleted numer", stringUri);
            // Runs the delete only when WRITE_CALL_LOG is granted; otherwise it returns without
            // changing the provider.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG)
                    == PackageManager.PERMISSION_GRANTED) {
                // DATE is matched against the exact millisecond value read during import, for
                // example "123456000", so only that one call is removed.
                context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "NUMBER=? AND DATE=?",
                        new String[]{String.valueOf(callerNumber), String.valueOf(timestamp)});
            }

        }
    }

    /**
     * Finds the banner in the given activity's layout, requests an ad, and shows or hides the
     * banner based on the listener's result. Any exception, such as from a missing banner view, is
     * printed, and the screen carries on without an ad.
     */
    public void loadAdView(Activity activity) {
        try {
            AdView adView = (AdView) activity.findViewById(R.id.adView1);
            // Devices registered with addTestDevice receive test ads instead of live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667")

                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("A24ACB97247D448813F8616E37E3A9CE")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA")
                    .addTestDevice("779EC4F3CB632D60951C1ABC18FFD264")
                    .addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6")
                    .addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48")
                    .addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC")
                    .addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("EC2076EE7F44D56594D251B96C936EB3")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("2D66CEF6187B5B1B0AFA72279ABA0CD1")
                    .addTestDevice("A1053AC92A2A952E30004D024C5A583E")
                    .addTestDevice("73681F769B58860A2D0AAB86C5E3B871")
                    .addTestDevice("118ACA476E4240B54B9224381C73DE1E")

                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("B9827720706462FDAB696DDAA6DB1AC0")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("AF1CC97F042DF7D33D88F1EE0902EB59")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("E7AA6692BB5ED34C2E01ED09A0C3CE54")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929")
                    .addTestDevice("D672CE925C9A3BDC5FBC21E325F4D59B")
                    .addTestDevice("1B97DF63CEAB6B39ABA88848A39DEC69")
                    .addTestDevice("F9A5D3116B4340B744FADBCEC311C5C5")
                    .addTestDevice("0EB34ABA3257336C86BF948CFCA9E12E")
                    .addTestDevice("EE9EC05E6A496AD0AF05E00AC583762C")
                    .addTestDevice("6F9F979F067D25E2A946EA3CCAC9184A")
                    .addTestDevice("4121DD0F68CBA386B103F0485C64A9FD")

                    .addTestDevice("23d96d5880dc83b8631ae6718f35b3d6")
                    .addTestDevice("516A20CE956B54E84DA83D660E86288D")
                    .addTestDevice("E59C0EEB049C93DDF730EE09D55884CE")
                    .build();

            // loadAd returns before the ad arrives. The listener is set straight after it, in the
            // same main-thread step.
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("onadfaild", "onadfaild");
                    // GONE frees the banner's space when no ad loads. The override onAdLoaded() makes it
                    // visible again.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("onadload", "onadload");
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
