/*
 * Lets the user look up a city's STD code. onCreateView loads every city and code row, prefixing
 * each code with 0. Typing in the numeric SearchView filters a hidden list by code substring, and
 * submitting an exact code opens STDCodeResultActivity with the code and city. The adapter shares
 * stdCodes as its live list and keeps its own full copy, so filtering rewrites stdCodes in place
 * and fills filteredCodes for item taps. AppConstants.stdCodeResultOpened carries the launch in
 * onQueryTextSubmit to the query reset in onResume.
 */
package com.torteren.number.lookup.address.map.locator.extra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.torteren.number.lookup.address.map.locator.MobileNumberLocator;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.activity.STDCodeResultActivity;
import com.torteren.number.lookup.address.map.locator.model.CodeEntry;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StdCodeFragment extends Fragment implements SearchView.OnQueryTextListener {
    ListView listView;
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    SearchView searchView;
    StdCodeAdapter adapter;
    String selectedCode="";
    /**
     * Shared by reference with the adapter, so after filtering it holds only the current matches,
     * and onQueryTextSubmit searches those.
     */
    private List<CodeEntry> stdCodes = new ArrayList<CodeEntry>();
    /**
     * Holds the matches of the last non-empty query, in adapter row order, and item taps index
     * into it. An empty query leaves it empty.
     */
    private ArrayList<CodeEntry> filteredCodes = new ArrayList<CodeEntry>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.by_city_std_frament, container, false);
        dbHelper = new DatabaseHelper(getActivity());
        // The ad is requested before the view is returned and attaches later through getView() in
        // its load callback.
        loadFacebookAd();
        listView = (ListView) rootView.findViewById(R.id.listview);
        searchView=(SearchView)rootView.findViewById(R.id.search);
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
        listView.setVisibility(View.GONE);
        try
        {
            // A failing prepareDatabase() ends the fragment with an Error, while an open failure
            // below is only logged.
            dbHelper.prepareDatabase();
        }
        catch (IOException ioe)
        {
            throw new Error("Unable to create database");
        }

        try
        {
            dbHelper.openDatabase();
        }
        catch (android.database.SQLException e)
        {
            e.printStackTrace();
        }

        database = dbHelper.getReadableDatabase();
        // Rows are sorted by city, with column 0 as the city and column 1 as the code. An empty
        // result skips the loop.
        Cursor cursor = database.rawQuery("SELECT city, stdcode FROM stdcodes ORDER BY city ASC;", null);
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false)
        {
            CodeEntry entry = new CodeEntry();
            entry.setName(cursor.getString(0));
            // A leading 0 is added, so a stored 11 becomes 011. An exact submit therefore needs
            // the 0, but typing 11 still finds 011 through substring filtering.
            entry.setCode("0"+cursor.getString(1));
            stdCodes.add(entry);
            cursor.moveToNext();

        }
        cursor.moveToPosition(0);
        cursor.close();

        // With no rows, adapter stays null.
        if (stdCodes.size() != 0) {
            adapter = new StdCodeAdapter(getActivity(), stdCodes);
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position refers to the filtered rows shown, so it is looked up in
                    // filteredCodes. Failures are logged and the tap is ignored.
                    CodeEntry entry =  filteredCodes.get( position );
                    Log.e("position", "+" +entry.getName());
                    Log.e("position", "+" +entry.getCode());
                    selectedCode=entry.getCode();
                    // Submits the tapped code at once. The change callback this fires shows the
                    // list again, so it is hidden afterwards.
                    searchView.setQuery(entry.getCode(),true);
                    listView.setVisibility(View.GONE);

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        Log.e("ISDLIST", "Size==>"+stdCodes.size());
        // Closed once the rows are in memory.
        dbHelper.close();
        searchView.setOnQueryTextListener(this);
        return rootView;
    }


    /**
     * Adapter whose items is the caller's list itself, cleared and refilled by filter(), while
     * allItems is a fixed copy taken at construction.
     */
    public class StdCodeAdapter extends BaseAdapter {
        Context context;
        private List<CodeEntry> items = null;
        private ArrayList<CodeEntry> allItems;

        LayoutInflater inflater;

        public Object getItem(int position) {
            return getEntry(position);
        }

        public StdCodeAdapter(Context context, List<CodeEntry> stdCodes) {
            this.context = context;
            this.items = stdCodes;
            this.inflater = LayoutInflater.from(this.context);
            this.allItems = new ArrayList<>();

            this.allItems.addAll(stdCodes);
        }

        public int getCount() { return this.items.size(); }
        public CodeEntry getEntry(int position) { return this.items.get(position); }
        public long getItemId(int position) { return position; }

        /**
         * Reuses recycled rows through the tagged ViewHolder and shows each entry's code, with its
         * leading 0.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(items.get(position).getCode());


            return convertView;
        }
        public class ViewHolder {
            TextView nameText;

        }

        /**
         * Keeps, in allItems order, entries whose lowercased code contains the lowercased query.
         * For example, 11 matches 011 and 0110. An empty query restores every row but leaves
         * filteredCodes empty.
         */
        public void filter(String query) {
            query = query.toLowerCase(Locale.getDefault());
            items.clear();
            filteredCodes.clear();
            if (query.length() == 0) {
                items.addAll(allItems);
            } else {
                for(CodeEntry entry : allItems) {
                    if (entry.getCode().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(entry);
                        filteredCodes.add(entry);

                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Loads a native ad from the resource unit id. On load the ad is rendered at the 400 height
     * template into native_ad_container, and the other callbacks only log.
     */
    private void loadFacebookAd() {
        final NativeAd nativeAd = new NativeAd(getActivity(), getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "Load");
                // An ad that arrives after the view was destroyed has nowhere to go.
                if (getView() == null) {
                    return;
                }
                // Added to native_ad_container, which is found through getView() once the ad has loaded.
                View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_400);
                LinearLayout adContainer = (LinearLayout) getView()
                        .findViewById(R.id.native_ad_container);
                adContainer.addView(adView);

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "Clicked");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "ERRROR");
            }
        });

        nativeAd.loadAd();
    }

    /**
     * Searches the current matches for a code equal to the whole query, ignoring case, and stops
     * at the first one. An empty query shows a dialog instead, and returning false lets the
     * SearchView run its default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String newText) {
        if (!searchView.getQuery().toString().equalsIgnoreCase("")) {
            String cname=searchView.getQuery().toString();
            Log.e("Tag","cname=="+cname);
            for(int p=0;p<stdCodes.size();p++)
            {
                final CodeEntry entry=stdCodes.get(p);
                if (entry.getCode().equalsIgnoreCase(cname))
                {
                    // false means launch now, and true defers the launch to the interstitial
                    // listener below.
                    if (!MobileNumberLocator.getInstance().showInterstitial()) {
                        Intent mobile = new Intent(getActivity(), STDCodeResultActivity.class);
                        mobile.putExtra("code", entry.getCode());
                        mobile.putExtra("city", entry.getName());
                        // Makes the next onResume() call clear the query and reset the hint.
                        AppConstants.stdCodeResultOpened = true;
                        startActivity(mobile);
                    } else {

                        // The result screen opens once the interstitial is closed or fails to load
                        MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                // Resets the shared interstitial and request before initAds(),
                                // then opens the result.
                                MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                                MobileNumberLocator.getInstance().interstitialAd = null;
                                MobileNumberLocator.getInstance().adRequest = null;
                                MobileNumberLocator.getInstance().initAds();

                                Intent mobile = new Intent(getActivity(), STDCodeResultActivity.class);
                                mobile.putExtra("code", entry.getCode());
                                mobile.putExtra("city", entry.getName());
                                AppConstants.stdCodeResultOpened = true;
                                StdCodeFragment.this.startActivity(mobile);

                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {

                                // A failed load opens the result without resetting the ad state.
                                Intent mobile = new Intent(getActivity(), STDCodeResultActivity.class);
                                mobile.putExtra("code", entry.getCode());
                                mobile.putExtra("city", entry.getName());
                                AppConstants.stdCodeResultOpened = true;
                                StdCodeFragment.this.startActivity(mobile);
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });

                    }
                    break;
                }
                if (p+1==stdCodes.size()) {
                }
            }
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("STD Codes");
            alertDialog.setMessage("Please Enter STD Code");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
        return false;
    }

    /**
     * Refilters and shows the list only for non-empty text. Since filter() rewrites stdCodes in
     * place, its size below is the match count. This needs adapter to exist, which requires at
     * least one row.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        adapter.filter(newText);
        if (newText.equalsIgnoreCase("")){
            listView.setVisibility(View.GONE);
        }
        else {
            listView.setVisibility(View.VISIBLE);
        }
        // Removes the "No result found" placeholder when entries exist, adds it when the list is empty
        if (stdCodes.size() != 0) {
            for(int i=0; i < stdCodes.size(); i++) {
                if (stdCodes.get(i).getName().equals("No result found")){
                    stdCodes.remove(i);
                    break;
                }
            }
        }
        else {
            CodeEntry entry1=new CodeEntry();
            entry1.setCode("No result found");
            entry1.setName("No result found");
            stdCodes.add(entry1);
            adapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared at creation so a stale true left from earlier cannot make onResume() wipe the
        // query.
        AppConstants.stdCodeResultOpened = false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the first onResume() call after a result launch clears the query.
        if (AppConstants.stdCodeResultOpened) {
            searchView.setQuery("", false);
            searchView.setQueryHint("Enter STD Code");
            AppConstants.stdCodeResultOpened = false;

        }
    }
}
