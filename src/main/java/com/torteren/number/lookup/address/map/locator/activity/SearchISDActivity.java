/*
 * Hosts a two-tab search screen in which one tab looks up by country and the other by ISD code.
 * Each tab is backed by a fragment in a ViewPager. Two listeners keep the tabs and pages in step:
 * selecting a tab sets the pager's current item, and selecting a page selects the tab at the same
 * position. The back and more-apps buttons are wired as on the other screens, and the more-apps
 * button waits for AppState.isReady.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.extra.CountryCodeFragment;
import com.torteren.number.lookup.address.map.locator.extra.IsdCodeFragment;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

public class SearchISDActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_isd);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView moreapp = (ImageView) findViewById(R.id.iv_moreapp);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppState.isReady)
                        MoreAppLauncher.openMoreApp(SearchISDActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The tab order must match getItem: tab 0 is the country fragment and tab 1 is the ISD
        // fragment.
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Find By Country"));
        tabLayout.addTab(tabLayout.newTab().setText("Find By ISD Code"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // The two listeners feed into each other. For example, a swipe to page 1 selects tab 1,
        // and its onTabSelected asks for item 1 again. Item 1 is already current, so no further
        // page change follows.
        tabLayout.setOnTabSelectedListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // With two tabs and two pages, position is 0 or 1, so getTabAt never gets an index
                // without a tab.
                tabLayout.getTabAt(position).select();
            }

        });

    }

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

    /**
     * Fixed two-page adapter. The count of 2 from getCount() and the cases in getItem must stay in step
     * with the two tabs. Any other index returns null.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The state pager adapter asks getItem for a page when it is needed and may destroy
         * off-screen pages while keeping their saved state. Because of this, getItem returns a new
         * fragment on every call.
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        public Fragment getItem(int i) {
            Fragment fragment = null;

            switch (i) {
                case 0:
                    fragment = new CountryCodeFragment();
                    break;
                case 1:
                    fragment = new IsdCodeFragment();
                    break;
            }
            return fragment;
        }


        public int getCount() {
            return 2;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


}
