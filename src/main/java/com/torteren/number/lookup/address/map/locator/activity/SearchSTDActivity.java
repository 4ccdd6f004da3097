/*
 * Hosts two swipeable tabs, one to look up by city and one by STD code, each backed by its own
 * fragment. The TabLayout and ViewPager are kept in step both ways: choosing a tab moves the
 * pager, and swiping the pager selects the tab. onResume calls initAds on MobileNumberLocator
 * whenever it reports that ads are not ready.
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

import com.torteren.number.lookup.address.map.locator.MobileNumberLocator;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.extra.CityCodeFragment;
import com.torteren.number.lookup.address.map.locator.extra.StdCodeFragment;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

/**
 * Registered as the tab listener; only onTabSelected acts, while the unselected and reselected
 * callbacks do nothing.
 */
public class SearchSTDActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_std);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // The tab order must match TabPagerAdapter.getItem: position 0 is CityCodeFragment and
        // position 1 is StdCodeFragment.
        tabLayout.addTab(tabLayout.newTab().setText("Find By City"));
        tabLayout.addTab(tabLayout.newTab().setText("Find By STD Code"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        ImageView back = findViewById(R.id.back);
        ImageView moreApp = findViewById(R.id.iv_moreapp);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        moreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppState.isReady) {
                        MoreAppLauncher.openMoreApp(SearchSTDActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.pager);
        // A state pager adapter may destroy off-screen fragments and rebuild them through getItem,
        // so getItem must return a new instance every time.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab fires onTabSelected, which calls setCurrentItem with the page
                // already shown. ViewPager ignores that, so the two listeners do not call each
                // other in a loop.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position maps directly to the page index, so tab 1 shows StdCodeFragment.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            // Positions other than 0 and 1 return null; getCount of 2 keeps the pager from asking
            // for them.
            switch (position) {
                case 0:
                    f = new CityCodeFragment();
                    break;
                case 1:
                    f = new StdCodeFragment();
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            // Must equal the number of tabs added in onCreate, or the pager and the tabs fall out
            // of step.
            return 2;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, including the first after onCreate, so ads are set up again
        // whenever MobileNumberLocator reports them not ready.
        if (!MobileNumberLocator.getInstance().isAdReady()) {
            MobileNumberLocator.getInstance().initAds();
        }
    }
}
