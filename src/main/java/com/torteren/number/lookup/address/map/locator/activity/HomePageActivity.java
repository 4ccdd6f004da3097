/*
 * Builds a tabbed browser of home categories: a fixed Home tab, then one tab and one pager page
 * for each entry of AppState.homeCategories. onCreate finds the views, wires the two buttons, may
 * refresh the shared screen-size values in AppConstants, and then calls setupTabs. setupTabs fills
 * tabTitles before setupViewPager attaches the adapter, because the adapter's getItem reads
 * tabTitles by position. Swipes select tabs and tab taps move the pager. The system back key shows
 * a more-apps dialog and leaves the activity open; only the on-screen back button finishes it.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.extra.HomeFragment;
import com.torteren.number.lookup.address.map.locator.extra.ItemListFragment;
import com.torteren.number.lookup.address.map.locator.extra.MoreAppsDialog;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a "Home" tab followed by one tab per entry of AppState.homeCategories. The titles are also
 * kept in the static tabTitles, which the pager adapter reads by position.
 */
public class HomePageActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton backButton,moreAppsButton;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private FirebaseAnalytics analytics;
    /**
     * Index 0 holds "Home" and index i + 1 holds the name of homeCategories entry i. setupTabs
     * replaces the list on every call. Because it is static, every instance and the static adapter
     * share it, so it must be filled before the pager asks for any page.
     */
    public static ArrayList<String> tabTitles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        analytics = FirebaseAnalytics.getInstance(this);

        // initViews must run before setListeners and setupTabs, because both use the views it
        // looks up and would otherwise meet null fields.
        initViews();
        setListeners();

        // MainActivity stores the display height in pageIndex and the width in lastIndex, so this
        // refresh runs only when the stored width is larger. A width of 1920 against 1080 triggers
        // it; 1080 against 1920 does not.
        if (AppConstants.lastIndex > AppConstants.pageIndex)
            updateScreenSize();

        setupTabs();
    }

    private void initViews() {
        tabLayout = (TabLayout)findViewById(R.id.tabs);
        backButton = (ImageButton)findViewById(R.id.ibtn_back);
        moreAppsButton = (ImageButton)findViewById(R.id.ibtn_moreapps);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
    }

    /**
     * Tabs and pager pages are built from AppState.homeCategories in the same order, so tab i and
     * page i match. Both loops must see the same list, or tab and page counts diverge.
     */
    private void setupTabs() {
        tabTitles = new ArrayList<>();
        // Home takes tag 0 and category i takes tag i + 1, matching its position. With two
        // categories the tabs are Home, first and second at positions 0, 1 and 2, and the pager
        // gets three pages.
        tabLayout.addTab(tabLayout.newTab().setText("Home").setTag(Integer.valueOf(0)));
        tabTitles.add("Home");

        for (int i = 0; i < AppState.homeCategories.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(AppState.homeCategories.get(i).getName()).setTag(Integer.valueOf(i + 1)));
            tabTitles.add(AppState.homeCategories.get(i).getName());
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSmoothScrollingEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        // Swipes update the selected tab through this listener, and the tab listener below moves
        // the pager the other way. Unselect and reselect events do nothing.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Display.getSize puts the width in x and the height in y. These overwrite lastIndex and
     * pageIndex in the same width and height roles MainActivity gave them.
     */
    private void updateScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        AppConstants.lastIndex = screenSize.x;
        AppConstants.pageIndex = screenSize.y;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The fragments added below only fix the page count and titles. The content of each page
        // comes from getItem, which builds a new fragment from tabTitles.
        pagerAdapter = new HomePageActivity.TabPagerAdapter(getSupportFragmentManager());

        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setTitle("Home");
        pagerAdapter.addFragment(homeFragment, "Home");

        for (int i = 0; i < AppState.homeCategories.size(); i++) {
            ItemListFragment itemListFragment = new ItemListFragment();
            itemListFragment.setTitle(AppState.homeCategories.get(i).getName());
            pagerAdapter.addFragment(itemListFragment, AppState.homeCategories.get(i).getName());
        }

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton)
            finish();
        else if (v == moreAppsButton) {
            MoreAppLauncher.openMoreApp(this);
        }
    }

    @Override
    public void onBackPressed() {
        // This replaces the default back behaviour, so the activity stays open. The dialog window
        // gets a transparent background, so only the dialog's own layout shows.
        MoreAppsDialog dialog = new MoreAppsDialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Page count and titles come from the adapter's own lists, but page content comes from the
     * static tabTitles. getItem indexes tabTitles with positions up to getCount() - 1, so
     * tabTitles needs at least as many entries as fragments.
     */
    static class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // Position of an existing page: always reported as changed
        @Override
        public int getItemPosition(Object object) {
            // With POSITION_NONE, notifyDataSetChanged drops every existing page and rebuilds it
            // through getItem instead of keeping the old fragment.
            return POSITION_NONE;
        }

        // Builds a fresh fragment for the given page
        @Override
        public Fragment getItem(int position) {
            Log.e("position","position"+position);
            Fragment fragment=null;
            // Page 0 is always a HomeFragment. Every other position becomes an ItemListFragment
            // whose title and "id" argument are both its tab title, so position 2 gets the name of
            // homeCategories entry 1.
            if (position == 0) {
                fragment = new HomeFragment();
                HomeFragment homeFragment= (HomeFragment) fragment;
                homeFragment.setTitle(tabTitles.get(position));
            } else{
                     Bundle bundle = new Bundle();
                     bundle.putString("id",tabTitles.get(position));
                     fragment = new ItemListFragment();
                    ItemListFragment itemListFragment= (ItemListFragment) fragment;
                    itemListFragment.setTitle(tabTitles.get(position));

                    itemListFragment.setArguments(bundle);
            }
            return fragment;
        }

        // Page count
        @Override
        public int getCount() {
            return fragments.size();
        }

        // Page title
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
