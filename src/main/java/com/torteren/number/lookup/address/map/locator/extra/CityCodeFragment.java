/*
 * Lists city dialing codes read once from the SQLite table stdcodes, narrows them as the user
 * types in a SearchView, and opens STDCodeResultActivity for the city whose name matches the
 * submitted text. onCreateView copies every row into cityCodes and hands that same list to
 * CityAdapter, so each filter pass rewrites cityCodes in place while the adapter's private
 * snapshot keeps the full set. Tapping a suggestion puts its name in the search box and submits
 * it, which routes through onQueryTextSubmit. The shared flag AppConstants.cityResultOpened tells
 * onResume to clear the query after a result screen returns, and a Facebook native ad is requested
 * when the view is built.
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
import com.torteren.number.lookup.address.map.locator.activity.STDCodeResultActivity;
import com.torteren.number.lookup.address.map.locator.model.CodeEntry;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityCodeFragment extends Fragment implements SearchView.OnQueryTextListener {
    CityAdapter adapter;
    /**
     * Holds every city entry after loading, but because the adapter keeps a reference to this same
     * list, each filter call replaces its contents with the current matches, so later reads here
     * see the filtered set.
     */
    private List<CodeEntry> cityCodes = new ArrayList();
    TextView countryText;
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Matches of the last non-empty filter, indexed by list position for item clicks; an empty
     * query leaves it empty even though the list then holds every city.
     */
    private ArrayList<CodeEntry> filteredCodes = new ArrayList();
    ListView listView;
    LinearLayout resultLayout;
    String selectedCode = "";
    TextView stdText;

    public class CityAdapter extends BaseAdapter {
        /**
         * The caller's list itself, not a copy, so the clear and add calls in filter change the
         * fragment's cityCodes.
         */
        private List<CodeEntry> codes = null;
        Context context;
        LayoutInflater inflater;
        /**
         * Snapshot taken at construction that every filter pass rebuilds from; entries added to
         * the shared list afterwards, such as the "No result found" placeholder, never reach it.
         */
        private ArrayList<CodeEntry> allCodes;

        public CityAdapter(Context context, List<CodeEntry> codes) {
            this.context = context;
            this.codes = codes;
            this.inflater = LayoutInflater.from(this.context);
            allCodes = new ArrayList<CodeEntry>();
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
            // A recycled row already carries its ViewHolder in the tag, so the TextView lookup
            // runs only when a new row is inflated.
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
         * Lower-cases the text with the default locale and keeps, in the alphabetical order of the
         * query, each entry whose lower-cased name contains it; "del" keeps any name containing
         * "Del" or "del". An empty string restores the full snapshot and leaves filteredCodes
         * empty.
         */
        public void filter(String charText) {
            int i;
            charText = charText.toLowerCase(Locale.getDefault());
            this.codes.clear();
            // filteredCodes belongs to the enclosing fragment and is cleared here so it tracks the
            // rows shown for the new text.
            filteredCodes.clear();

            if (charText.length() == 0) {
                this.codes.addAll(allCodes);
            } else {
                for (i = 0; i < allCodes.size(); i++) {
                    if (((CodeEntry) this.allCodes.get(i)).getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        this.codes.add((CodeEntry) this.allCodes.get(i));
                        filteredCodes.add((CodeEntry) this.allCodes.get(i));
                    }
                }
            }
            notifyDataSetChanged();
        }

        public class ViewHolder {
            TextView name;
        }
    }

    SearchView searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.by_city_frament, container, false);

        this.dbHelper = new DatabaseHelper(getActivity());

        resultLayout = (LinearLayout) view.findViewById(R.id.layoutsearchresult);
        countryText = (TextView) view.findViewById(R.id.txt_contry);
        stdText = (TextView) view.findViewById(R.id.txt_std);
        this.listView = (ListView) view.findViewById(R.id.listview);
        this.searchView = (SearchView) view.findViewById(R.id.search);
        this.searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        // The suggestion list stays hidden until the user types something.
        this.listView.setVisibility(View.GONE);

        loadFacebookAd();

        // prepareDatabase has to succeed before the open below; its IOException becomes an
        // unchecked Error, so view creation stops there.
        try {
            this.dbHelper.prepareDatabase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        // A failed open is only logged, and setup goes on to getReadableDatabase.
        try {
            this.dbHelper.openDatabase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        this.database = this.dbHelper.getReadableDatabase();
        Cursor dbCursor2 = this.database.rawQuery("SELECT city, stdcode FROM stdcodes ORDER BY city ASC;", null);
        // On an empty result the cursor is already after the last row, so the loop is skipped and
        // cityCodes stays empty.
        dbCursor2.moveToFirst();
        while (!dbCursor2.isAfterLast()) {
            CodeEntry dbEntry = new CodeEntry();
            dbEntry.setName(dbCursor2.getString(0));
            // Stored codes get a leading zero, so a stdcode of 11 is kept as "011".
            dbEntry.setCode("0" + dbCursor2.getString(1));
            this.cityCodes.add(dbEntry);
            dbCursor2.moveToNext();
        }
        dbCursor2.moveToPosition(0);
        dbCursor2.close();
        // With no rows no adapter is created and the list has nothing to show.
        if (this.cityCodes.size() != 0) {
            this.adapter = new CityAdapter(getActivity(), this.cityCodes);
            this.listView.setAdapter(this.adapter);
        }
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Position indexes filteredCodes, which lines up with the visible rows while a
                    // non-empty query is active. setQuery with submit true runs onQueryTextSubmit
                    // for the chosen name, so the exact-name lookup there opens the result screen.
                    // Tapping the placeholder row, which is not in filteredCodes, throws here and
                    // lands in the catch.
                    CodeEntry hl = (CodeEntry) CityCodeFragment.this.filteredCodes.get(position);
                    Log.e("position", "+" + hl.getName());
                    Log.e("position", "+" + hl.getCode());
                    CityCodeFragment.this.selectedCode = hl.getName();
                    CityCodeFragment.this.searchView.setQuery(hl.getName(), true);
                    CityCodeFragment.this.listView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Log.e("ISDLIST", "Size==>" + this.cityCodes.size());
        // Every row is already in cityCodes, so nothing below reads the database after closing.
        this.dbHelper.close();
        this.searchView.setOnQueryTextListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the instance with the flag cleared, so onResume resets the query only after a
        // result this fragment opened.
        AppConstants.cityResultOpened = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppConstants.cityResultOpened) {
            // setQuery with an empty string fires onQueryTextChange(""), which restores the full
            // list and hides it; clearing the flag afterwards makes this happen once per return.
            searchView.setQuery("", false);
            searchView.setQueryHint("Enter City Name");
            AppConstants.cityResultOpened = false;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Reads the text from the SearchView rather than the argument and scans cityCodes in order
        // for the first name equal to it, ignoring case; since cityCodes holds the current
        // matches, the name must be among them. Returning false keeps the SearchView's default
        // submit handling.
        if (!this.searchView.getQuery().toString().equalsIgnoreCase("")) {
            String cname = this.searchView.getQuery().toString();
            Log.e("Tag", "cname==" + cname);
            for (int i = 0; i < cityCodes.size(); i++) {
                final CodeEntry entry = cityCodes.get(i);
                if (entry.getName().equalsIgnoreCase(cname)) {
                    // When showInterstitial() reports true, the launch moves into the ad listener
                    // and happens once the ad closes or fails to load.
                    if (!MobileNumberLocator.getInstance().showInterstitial()) {
                        Intent intent = new Intent(getActivity(), STDCodeResultActivity.class);
                        intent.putExtra("code",entry.getCode());
                        intent.putExtra("city",entry.getName());
                        // Set before startActivity so onResume clears the search when the user
                        // comes back.
                        AppConstants.cityResultOpened = true;
                        startActivity(intent);
                    } else {
                        MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Detaches this listener and drops the used ad and request;
                                // initAds() then runs before the result screen opens.
                                MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                                MobileNumberLocator.getInstance().interstitialAd = null;
                                MobileNumberLocator.getInstance().adRequest = null;
                                MobileNumberLocator.getInstance().initAds();
                                Intent intent = new Intent(CityCodeFragment.this.getActivity(), STDCodeResultActivity.class);
                                intent.putExtra("code",entry.getCode());
                                intent.putExtra("city",entry.getName());
                                AppConstants.cityResultOpened = true;
                                CityCodeFragment.this.startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Intent intent = new Intent(CityCodeFragment.this.getActivity(), STDCodeResultActivity.class);
                                intent.putExtra("code",entry.getCode());
                                intent.putExtra("city",entry.getName());
                                AppConstants.cityResultOpened = true;
                                CityCodeFragment.this.startActivity(intent);
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                    }
                    this.resultLayout.setVisibility(View.GONE);
                    // Stops at the first match, so later entries with the same name are never
                    // opened.
                    return false;
                } else {
                    // Non-matching entries only hide the result panel; finishing the loop without
                    // a match opens nothing.
                    this.resultLayout.setVisibility(View.GONE);
                    if (i + 1 == cityCodes.size()) {
                    }
                }
            }
        } else {
            // An empty query shows a dialog asking for a city name instead of searching.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("STD Codes");
            alertDialog.setMessage("Please Enter City Name ");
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
     * Requests one native ad per call; the listener fills native_ad_container when the ad loads
     * and otherwise only logs.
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
                if (CityCodeFragment.this.getView() == null) {
                    return;
                }
                // Inflate Native Ad into Container
                View adView;
                // The taller template is used when AppConstants.pageIndex is 800 or more.
                if (AppConstants.pageIndex < 800) {
                    adView = NativeAdView.render(CityCodeFragment.this.getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
                } else {
                    adView = NativeAdView.render(CityCodeFragment.this.getActivity(), nativeAd, NativeAdView.Type.HEIGHT_400);
                }
                LinearLayout nativeAdContainer = CityCodeFragment.this.getView().findViewById(R.id.native_ad_container);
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
        // Filters the shared list on every keystroke before the checks below, which read its
        // filtered contents. If matches remain, a "No result found" entry among them is removed;
        // if none remain, that placeholder is appended so the list shows one row. Typing "zzq"
        // with no matching city empties cityCodes and shows the placeholder; the next keystroke
        // rebuilds from the snapshot, which never held it.
        adapter.filter(query);
        this.resultLayout.setVisibility(View.GONE);
        if (query.equalsIgnoreCase("")) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        if (this.cityCodes.size() != 0) {
            i = 0;
            while (i < this.cityCodes.size()) {
                if (((CodeEntry) this.cityCodes.get(i)).getName().equals("No result found")) {
                    this.cityCodes.remove(i);
                    return false;
                }
                i++;
            }
            return false;
        }
        CodeEntry hl = new CodeEntry();
        hl.setCode("No result found");
        hl.setName("No result found");
        this.cityCodes.add(hl);
        // Needed because the placeholder is added outside filter, whose notifyDataSetChanged
        // already ran.
        adapter.notifyDataSetChanged();
        return false;
    }
}
