/*
 * Lets the user look up an international dialing code. onCreateView reads every country and code
 * row from the bundled database into isdCodes. Typing in the number-only SearchView filters a
 * hidden list by code substring, and submitting an exact code opens ISDCodeResultActivity with the
 * code and country. The adapter keeps isdCodes itself as its live list plus its own full copy, so
 * filtering rewrites isdCodes in place and filteredCodes mirrors the matches for item taps.
 * AppConstants.isdCodeResultOpened links the launch in onQueryTextSubmit to the query reset in
 * onResume, and a native ad is loaded into the layout alongside.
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
import com.torteren.number.lookup.address.map.locator.activity.ISDCodeResultActivity;
import com.torteren.number.lookup.address.map.locator.model.CodeEntry;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IsdCodeFragment extends Fragment implements SearchView.OnQueryTextListener {

    ListView listView;
    LinearLayout resultLayout;
    TextView  countryText, isdText;
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Handed by reference to the adapter as its visible list, so after each filter() call it holds
     * only the current matches, and that is what onQueryTextSubmit searches.
     */
    private List<CodeEntry> isdCodes = new ArrayList<CodeEntry>();
    SearchView searchView;
    IsdCodeAdapter adapter;
    String selectedCode="";
    /**
     * Holds the matches of the last non-empty query, in the same order as the adapter's rows. An
     * empty query leaves it empty, and item clicks index into it by list position.
     */
    private ArrayList<CodeEntry> filteredCodes = new ArrayList<CodeEntry>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.by_isd_code_fragment, container, false);
        dbHelper = new DatabaseHelper(getActivity());
        resultLayout = rootView.findViewById(R.id.layoutsearchresult);
        countryText = rootView.findViewById(R.id.txt_contry);
        isdText = rootView.findViewById(R.id.txt_isd);
        listView = (ListView) rootView.findViewById(R.id.listview);
        searchView=(SearchView)rootView.findViewById(R.id.search);
        // Restricts input to digits, since codes are matched as digit strings.
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The list stays hidden until onQueryTextChange sees non-empty text.
        listView.setVisibility(View.GONE);
        loadFacebookAd();

        try
        {
            // A failing prepareDatabase() ends the fragment with an Error, while a failing
            // openDatabase() below is only logged and reading carries on.
            dbHelper.prepareDatabase();
        }
        catch (IOException ioe)
        { throw new Error("Unable to create database"); }

        try
        { dbHelper.openDatabase(); }
        catch (android.database.SQLException e)
        { e.printStackTrace(); }

        database = dbHelper.getReadableDatabase();
        // Rows arrive sorted by country name, with column 0 as the country and column 1 as the
        // code, which is the order the loop reads them.
        Cursor cursor = database.rawQuery("SELECT country, isdcode FROM isdcodes ORDER BY country ASC;", null);
        cursor.moveToFirst();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        while(cursor.isAfterLast() == false)
        {
            CodeEntry entry = new CodeEntry();
            entry.setName(cursor.getString(0));
            entry.setCode(cursor.getString(1));
            isdCodes.add(entry);
            cursor.moveToNext();

        }
        cursor.moveToPosition(0);
        cursor.close();
        // With an empty table no adapter is created and adapter stays null.
        if (isdCodes.size() != 0) {
            adapter = new IsdCodeAdapter(getActivity(), isdCodes);
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position refers to the filtered rows on screen, so it is looked up in
                    // filteredCodes rather than isdCodes. Any exception is logged and the tap is
                    // ignored.
                    CodeEntry entry =  filteredCodes.get( position );
                    Log.e("position", "+" +entry.getName());
                    Log.e("position", "+" +entry.getCode());
                    selectedCode=entry.getCode();
                    // Passing true submits at once, so onQueryTextSubmit runs for the tapped code.
                    // setQuery also fires onQueryTextChange, which makes the list visible again,
                    // hence the hide on the next line.
                    searchView.setQuery(entry.getCode(),true);
                    listView.setVisibility(View.GONE);

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });



        Log.e("ISDLIST", "Size==>"+isdCodes.size());
        // The rows are already copied into memory, so the helper can be closed before returning.
        dbHelper.close();
        // The listener is attached only after the adapter and list are set up.
        searchView.setOnQueryTextListener(this);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the flag cleared so a leftover true cannot make onResume() wipe the query.
        AppConstants.isdCodeResultOpened = false;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the first onResume() call after a result launch clears the query, because the flag is
        // reset here.
        if (AppConstants.isdCodeResultOpened) {
            searchView.setQuery("", false);
            searchView.setQueryHint("Enter STD Code");
            AppConstants.isdCodeResultOpened = false;

        }
    }

    /**
     * Looks for an entry whose code equals the whole query, ignoring case, among the current
     * contents of isdCodes. For example, typing 91 leaves 91 and 961 after filtering, and
     * submitting 91 matches only 91, so its result opens. An empty query shows a dialog instead.
     * Returning false lets the SearchView also run its default submit handling.
     */
    public boolean onQueryTextSubmit(String newText) {
        if (!searchView.getQuery().toString().equalsIgnoreCase("")) {
            String cname=searchView.getQuery().toString();
            Log.e("Tag","cname=="+cname);
            for(int p=0;p<isdCodes.size();p++)
            {
                final CodeEntry entry=isdCodes.get(p);
                if (entry.getCode().equalsIgnoreCase(cname))
                {
                    // The result views are filled but kept hidden, because the separate result
                    // activity shows the code and country.
                    resultLayout.setVisibility(View.GONE);
                    isdText.setText(entry.getCode());
                    countryText.setText(entry.getName());
                    // showInterstitial() picks the route: false launches the result now, and true
                    // defers the launch to the ad listener below.
                    if (!MobileNumberLocator.getInstance().showInterstitial()) {

                        Intent mobile = new Intent(getActivity(), ISDCodeResultActivity.class);
                        mobile.putExtra("code", entry.getCode());
                        mobile.putExtra("city", entry.getName());
                        // Set before launching so the next onResume() call clears the query.
                        AppConstants.isdCodeResultOpened = true;
                        startActivity(mobile);
                    } else {

                        // The result screen opens once the interstitial is closed or fails to load
                        MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                // Clears the listener, the interstitial and its request on the
                                // application object, then calls initAds() before launching the
                                // result.
                                MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                                MobileNumberLocator.getInstance().interstitialAd = null;
                                MobileNumberLocator.getInstance().adRequest = null;
                                MobileNumberLocator.getInstance().initAds();

                                Intent mobile = new Intent(getActivity(), ISDCodeResultActivity.class);
                                mobile.putExtra("code", entry.getCode());
                                mobile.putExtra("city", entry.getName());
                                AppConstants.isdCodeResultOpened = true;

                                IsdCodeFragment.this.startActivity(mobile);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load launches the result directly and leaves the shared
                                // ad state as it is.
                                Intent mobile = new Intent(getActivity(), ISDCodeResultActivity.class);
                                mobile.putExtra("code", entry.getCode());
                                mobile.putExtra("city", entry.getName());
                                AppConstants.isdCodeResultOpened = true;
                                IsdCodeFragment.this.startActivity(mobile);
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });

                    }
                    // Stops at the first exact match, so a code that appears twice resolves to the
                    // earlier row in country order.
                    break;
                }
                else {
                    resultLayout.setVisibility(View.GONE);
                }
                if (p+1==isdCodes.size()) {
                }
            }
        } else {
            // Reached only when the query is empty.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("ISD Codes");
            alertDialog.setMessage("Please enter ISD code");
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
     * Requests a native ad using the unit id from string resources. The listener only logs errors,
     * clicks and impressions, and on load it renders the ad with the 400 height template.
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
                // Runs after loading and adds the view to native_ad_container, which is found
                // through getView() rather than rootView.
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
     * Hides the result layout, refilters, and shows the list only for non-empty text. Because
     * filter() rewrites isdCodes in place, the size checked below is the match count for newText.
     * This relies on adapter existing, which needs at least one database row.
     */
    public boolean onQueryTextChange(String newText) {
        resultLayout.setVisibility(View.GONE);
        adapter.filter(newText);
        if (newText.equalsIgnoreCase("")){
            listView.setVisibility(View.GONE);
        }
        else {
            listView.setVisibility(View.VISIBLE);
        }
        // Removes the "No result found" placeholder when entries exist, adds it when the list is empty
        if (isdCodes.size() != 0) {
            for(int i=0; i < isdCodes.size(); i++) {
                if (isdCodes.get(i).getName().equals("No result found")){
                    isdCodes.remove(i);
                    break;
                }
            }
        }
        else {
            CodeEntry entry1=new CodeEntry();
            entry1.setCode("No result found");
            entry1.setName("No result found");
            isdCodes.add(entry1);
            adapter.notifyDataSetChanged();
        }
        return false;
    }

    /**
     * Adapter over a list owned by the caller. items is the very list passed in, and filter()
     * clears and refills it, while allItems is a copy taken at construction and stays unchanged.
     */
    public class IsdCodeAdapter extends BaseAdapter {
        Context context;
        private List<CodeEntry> items = null;
        private ArrayList<CodeEntry> allItems;

        LayoutInflater inflater;

        public Object getItem(int position) {
            return getEntry(position);
        }

        public IsdCodeAdapter(Context context, List<CodeEntry> isdCodes) {
            this.context = context;
            this.items = isdCodes;
            this.inflater = LayoutInflater.from(this.context);
            this.allItems = new ArrayList<>();

            this.allItems.addAll(isdCodes);
        }

        public int getCount() { return this.items.size(); }
        public CodeEntry getEntry(int position) { return this.items.get(position); }
        public long getItemId(int position) { return position; }

        /**
         * Reuses a recycled row through the ViewHolder stored in its tag and inflates
         * listview_item only when no view is given. Each row shows the code, not the country.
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
         * Lowercases the query with the default locale and keeps, in allItems order, every entry
         * whose lowercased code contains it. An empty query restores all rows to items and leaves
         * filteredCodes empty. For example, query 9 against codes 1, 91 and 961 keeps 91 and 961
         * in both lists.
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
            // Makes the ListView redraw from the refilled items.
            notifyDataSetChanged();
        }
    }
}
