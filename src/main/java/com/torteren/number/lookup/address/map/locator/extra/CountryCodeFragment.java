/*
 * Lists country dialing codes read from the SQLite table isdcodes, filters them as the user types
 * in a SearchView, and opens ISDCodeResultActivity for the country whose name matches the
 * submitted text. The rows go into isdCodes, which CountryAdapter shares by reference, so each
 * filter call rewrites isdCodes to the current matches while the adapter's snapshot keeps the full
 * set. Selecting a suggestion submits its name through the SearchView and reaches
 * onQueryTextSubmit. The shared flag AppConstants.countryResultOpened drives the reset in
 * onResume, and a Facebook native ad is requested during view creation.
 */
package com.torteren.number.lookup.address.map.locator.extra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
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

public class CountryCodeFragment extends Fragment implements SearchView.OnQueryTextListener {
    CountryAdapter adapter;
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Filled from the database, then rewritten by every adapter filter because the adapter holds
     * this same list; onQueryTextSubmit therefore searches only the current matches.
     */
    private List<CodeEntry> isdCodes = new ArrayList();
    TextView countryText;
    TextView isdText;
    LinearLayout resultLayout;
    ListView listView;
    SearchView searchView;
    String selectedCode = "";
    /**
     * Entries matched by the last non-empty filter, read by position in the item click handler; it
     * stays empty while the query is empty.
     */
    private ArrayList<CodeEntry> filteredCodes = new ArrayList();

    public class CountryAdapter extends BaseAdapter {
        /**
         * The fragment's isdCodes list itself, so changes made here show up in the fragment.
         */
        private List<CodeEntry> codes = null;
        Context context;
        LayoutInflater inflater;
        /**
         * Full copy taken once in the constructor; filter always rebuilds from it, and the
         * placeholder entry added later is never in it.
         */
        private ArrayList<CodeEntry> allCodes;

        public CountryAdapter(Context context, List<CodeEntry> codes) {
            this.context = context;
            this.codes = codes;
            this.inflater = LayoutInflater.from(this.context);
            this.allCodes = new ArrayList<CodeEntry>();
            this.allCodes.addAll(codes);
        }

        public int getCount() {
            return this.codes.size();
        }

        public CodeEntry getEntry(int position) {
            return (CodeEntry) this.codes.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public Object getItem(int position) {
            return getEntry(position);
        }

        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when none is recycled; the ViewHolder tag saves a
            // findViewById on reuse.
            if (view == null) {
                holder = new ViewHolder();
                view = this.inflater.inflate(R.layout.listview_item, null);
                holder.name = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText(((CodeEntry) this.codes.get(position)).getName());
            return view;
        }

        /**
         * Keeps each entry whose name, lower-cased with the default locale, contains the
         * lower-cased text; "ind" matches any name containing "Ind" or "ind". An empty string puts
         * every snapshot entry back and leaves filteredCodes cleared.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            this.codes.clear();
            filteredCodes.clear();
            if (charText.length() == 0) {
                this.codes.addAll(this.allCodes);
            } else {
                for (CodeEntry entry : this.allCodes) {
                    if (entry.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        this.codes.add(entry);
                        filteredCodes.add(entry);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public class ViewHolder {
            TextView name;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.by_country_fragment, container, false);

        this.dbHelper = new DatabaseHelper(getActivity());

        resultLayout = (LinearLayout) view.findViewById(R.id.layoutsearchresult);
        countryText = (TextView) view.findViewById(R.id.txt_contry);
        isdText = (TextView) view.findViewById(R.id.txt_isd);
        this.listView = (ListView) view.findViewById(R.id.listview);
        this.searchView = (SearchView) view.findViewById(R.id.search);
        this.searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        // Hidden until the first non-empty query.
        this.listView.setVisibility(View.GONE);

        loadFacebookAd();

        // The database has to be prepared before it is opened; an IOException here becomes an
        // unchecked Error that ends view creation.
        try {
            this.dbHelper.prepareDatabase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        // An open failure is only printed, and the read below still runs.
        try {
            this.dbHelper.openDatabase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        this.database = this.dbHelper.getReadableDatabase();
        Cursor dbCursor2 = this.database.rawQuery("SELECT country, isdcode FROM isdcodes ORDER BY country ASC;", null);
        // An empty table leaves the cursor after the last row, so no entries are added.
        dbCursor2.moveToFirst();
        while (!dbCursor2.isAfterLast()) {
            CodeEntry dbEntry = new CodeEntry();
            dbEntry.setName(dbCursor2.getString(0));
            // Codes are kept exactly as read, with no prefix.
            dbEntry.setCode(dbCursor2.getString(1));
            this.isdCodes.add(dbEntry);
            dbCursor2.moveToNext();
        }
        dbCursor2.moveToPosition(0);
        dbCursor2.close();
        // No rows means no adapter and an empty list.
        if (this.isdCodes.size() != 0) {
            this.adapter = new CountryAdapter(getActivity(), this.isdCodes);
            this.listView.setAdapter(this.adapter);
        }
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
               try {
                    // The position maps into filteredCodes, which matches the visible rows under a
                    // non-empty query; submitting the name through setQuery runs
                    // onQueryTextSubmit, which finds it by exact name. A tap on the placeholder
                    // row has no filteredCodes entry, so the lookup throws and is caught.
                    CodeEntry hl = (CodeEntry) CountryCodeFragment.this.filteredCodes.get(position);
                    Log.e("position", "+" + hl.getName());
                    Log.e("position", "+" + hl.getCode());
                    CountryCodeFragment.this.selectedCode = hl.getName();
                    CountryCodeFragment.this.searchView.setQuery(hl.getName(), true);
                    CountryCodeFragment.this.listView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Log.e("ISDLIST", "Size==>" + this.isdCodes.size());
        // All rows are already held in isdCodes, so the database is not needed after this.
        this.dbHelper.close();
        this.searchView.setOnQueryTextListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the shared flag so onResume resets the search only after this instance opened a
        // result.
        AppConstants.countryResultOpened = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // countryResultOpened is set when a result screen is launched from here, so the query is
        // cleared and the hint reset once on return.
        if (AppConstants.countryResultOpened) {
            searchView.setQuery("", false);
            searchView.setQueryHint("Enter STD Code");
            AppConstants.countryResultOpened = false;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Uses the SearchView's current text, not the argument, and opens the first isdCodes entry
        // whose name equals it ignoring case. Returning false leaves the SearchView's own submit
        // handling in place.
        if (!this.searchView.getQuery().toString().equalsIgnoreCase("")) {
            String cname = this.searchView.getQuery().toString();
            Log.e("Tag", "cname==" + cname);
            for (int i = 0; i < this.isdCodes.size(); i++) {
                final CodeEntry entry = isdCodes.get(i);
                if (entry.getName().equalsIgnoreCase(cname)) {
                    // The matched entry is written into the panel's text views even though the
                    // panel is hidden just before.
                    this.resultLayout.setVisibility(View.GONE);
                    isdText.setText(entry.getCode());
                    countryText.setText(entry.getName());

                    // If showInterstitial() reports true, the result screen opens from the ad
                    // listener instead, after the ad closes or fails to load.
                    if (!MobileNumberLocator.getInstance().showInterstitial()) {
                        Intent intent = new Intent(getActivity(), ISDCodeResultActivity.class);
                        intent.putExtra("code",entry.getCode());
                        // The country name travels under the "city" extra key.
                        intent.putExtra("city",entry.getName());
                        AppConstants.countryResultOpened = true;
                        startActivity(intent);
                    } else {
                        MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Removes this listener and discards the used ad and request, and
                                // initAds() runs before the result opens.
                                MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                                MobileNumberLocator.getInstance().interstitialAd = null;
                                MobileNumberLocator.getInstance().adRequest = null;
                                MobileNumberLocator.getInstance().initAds();

                                Intent intent = new Intent(CountryCodeFragment.this.getActivity(), ISDCodeResultActivity.class);
                                intent.putExtra("code",entry.getCode());
                                intent.putExtra("city",entry.getName());
                                AppConstants.countryResultOpened = true;
                                CountryCodeFragment.this.startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Intent intent = new Intent(CountryCodeFragment.this.getActivity(), ISDCodeResultActivity.class);
                                intent.putExtra("code",entry.getCode());
                                intent.putExtra("city",entry.getName());
                                AppConstants.countryResultOpened = true;
                                CountryCodeFragment.this.startActivity(intent);
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                    }

                    // Returns on the first match; duplicates further down are never reached.
                    return false;
                } else {
                    // A non-matching entry only hides the panel; no match at all opens nothing.
                    this.resultLayout.setVisibility(View.GONE);
                    if (i + 1 == this.isdCodes.size()) {
                    }
                }
            }
        } else {
            // An empty query brings up a dialog asking for a country name.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("ISD Codes");
            alertDialog.setMessage("Please Enter Country Name");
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
     * Asks for one native ad; when it loads, the listener adds it to native_ad_container, and
     * other events are only logged.
     */
    private void loadFacebookAd() {
        final NativeAd nativeAd = new NativeAd(getActivity(),
                getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "Load");
                // An ad that arrives after the view was destroyed has nowhere to go.
                if (CountryCodeFragment.this.getView() == null) {
                    return;
                }
                // Inflate Native Ad into Container
                View adView = NativeAdView.render(CountryCodeFragment.this.getActivity(), nativeAd, NativeAdView.Type.HEIGHT_400);
                // The ad is rendered with the 400 template and appended to the container in the
                // current view.
                LinearLayout nativeAdContainer = CountryCodeFragment.this.getView().findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);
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
        // Request an ad
        nativeAd.loadAd();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        int i;
        // The panel is hidden and the shared list filtered on each change; the list is visible
        // only for a non-empty query.
        this.resultLayout.setVisibility(View.GONE);
        adapter.filter(query);
        if (query.equalsIgnoreCase("")) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        // After filtering, remaining matches lose any "No result found" entry; with no matches,
        // that placeholder is added as the only row. Typing a name that matches nothing shows the
        // placeholder, and the next keystroke's filter rebuilds from the snapshot without it.
        if (this.isdCodes.size() != 0) {
            i = 0;
            while (i < this.isdCodes.size()) {
                if (((CodeEntry) this.isdCodes.get(i)).getName().equals("No result found")) {
                    this.isdCodes.remove(i);
                    return false;
                }
                i++;
            }
            return false;
        }
        CodeEntry hl = new CodeEntry();
        hl.setCode("No result found");
        hl.setName("No result found");
        this.isdCodes.add(hl);
        // The placeholder is added after filter has already notified, so the list needs another
        // refresh to show it.
        adapter.notifyDataSetChanged();
        return false;
    }
}
