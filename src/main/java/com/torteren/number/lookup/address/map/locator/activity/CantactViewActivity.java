/*
 * Loads every phone row from the contacts provider into the shared list AppConstants.contacts,
 * then shows the names in a RecyclerView through ContactAdapter. onCreate must call loadContacts
 * before it builds the name list and the adapter, because both read that shared list. A tap
 * reaches blockContact only when the intent carries block = 1. blockContact normalises the number
 * and rereads the block list from TinyDb under AppConstants.blocklistKey. It then appends the
 * number unless an equal one is stored, writes the list back and finishes.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.model.BlockedContact;
import com.torteren.number.lookup.address.map.locator.model.BlockedNumber;
import com.torteren.number.lookup.address.map.locator.nearplace.ContactAdapter;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;
import com.torteren.number.lookup.address.map.locator.share.TinyDb;

import java.util.ArrayList;

/**
 * Lists the device's contacts, kept in AppConstants.contacts. Opened with extra "block" = 1, a tap
 * adds that contact's number to the stored block list and goes back.
 */
public class CantactViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cantact_view);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_moreapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppState.isReady) {
                        MoreAppLauncher.openMoreApp(CantactViewActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // This must run before the names loop and the adapter. It assigns a new list to
        // AppConstants.contacts, so anything built earlier would still point at the old list.
        loadContacts();
        // Names are copied in contact order, so adapter position n matches AppConstants.contacts
        // index n. The click handler below relies on that to find the tapped contact.
        ArrayList<String> names = new ArrayList<>();
        for (BlockedContact contact : AppConstants.contacts) {
            names.add(contact.getName());
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ContactAdapter adapter = new ContactAdapter(this, names, AppConstants.contacts);
        adapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without the extra, getIntExtra returns the default 0 and taps do nothing, so the
                // screen is only a list.
                if (getIntent().getIntExtra("block", 0) == 1) {
                    blockContact(AppConstants.contacts.get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads name and number of every phone entry, sorted by name.
     */
    private void loadContacts() {
        // A new empty list is assigned before the query, so a null cursor leaves the shared list
        // empty rather than holding an earlier load.
        AppConstants.contacts = new ArrayList<>();
        // The projection order fixes the column indexes read below: 0 is the display name and 1
        // the number. A contact with several numbers gives one row per number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            BlockedContact contact = new BlockedContact();
            contact.setName(cursor.getString(0));
            contact.setNumber(cursor.getString(1));
            AppConstants.contacts.add(contact);
        }
        cursor.close();
    }

    /**
     * Stores the number the way CallBlockActivity does: spaces and dashes dropped, and a number
     * without a country code (10 digits, or 0 and 10 digits) as +91 and its 10 digits. A number
     * already in the list is refused.
     */
    private void blockContact(BlockedContact contact) {
        // Example: "098765 43210" becomes "09876543210", which matches 0?\d{10}, and its last 10
        // digits give "+919876543210". "+91 98765-43210" becomes "+919876543210", which does not
        // match because of the plus sign, so it is kept as it is.
        String number = contact.getNumber().replaceAll("[ -]", "");
        if (number.matches("0?\\d{10}")) {
            number = "+91" + number.substring(number.length() - 10);
        }
        TinyDb tinyDb = new TinyDb(this);
        // The list is reread from storage on each block. The duplicate check and the write then
        // work from the saved list rather than from whatever AppConstants held before.
        AppConstants.blockedNumbers = tinyDb.getBlockedNumbers(AppConstants.blocklistKey);
        for (BlockedNumber blocked : AppConstants.blockedNumbers) {
            // The match is exact on the normalised string. "919876543210" without the plus sign
            // therefore counts as a different number from "+919876543210".
            if (number.equals(blocked.getNumber())) {
                Toast.makeText(this, "Already Blocked", Toast.LENGTH_SHORT).show();
                // The duplicate case also finishes the screen, so the user returns to the caller
                // on both paths.
                finish();
                return;
            }
        }
        BlockedNumber blockedNumber = new BlockedNumber();
        blockedNumber.setName(contact.getName());
        blockedNumber.setNumber(number);
        AppConstants.blockedNumbers.add(blockedNumber);
        // The whole list, now one entry longer, is written back under the same key and replaces
        // the stored list.
        tinyDb.putBlockedNumbers(AppConstants.blocklistKey, AppConstants.blockedNumbers);
        finish();
    }
}
