package com.torteren.number.lookup.address.map.locator.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.a.t;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.extra.CountryCodeFragment;
import com.torteren.number.lookup.address.map.locator.extra.IsdCodeFragment;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

/**
 * Two-tab screen over a ViewPager. Selecting a tab moves the pager, and changing the page selects
 * the tab, so both show the same index.
 */
public class SearchISDActivity extends c implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_isd);
        a((Toolbar) findViewById(R.id.toolbar));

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
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tab order must match the pages in TabPagerAdapter: index 0 is the country page, index 1
        // is the ISD code page.
        tabLayout.a(tabLayout.a().a("Find By Country"));
        tabLayout.a(tabLayout.a().a("Find By ISD Code"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);

        TabPagerAdapter adapter = new TabPagerAdapter(f());

        viewPager.setAdapter(adapter);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void a(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void b(int position) {
                // Selects the tab at the page's position, so the tab strip follows swipes.
                tabLayout.a(position).e();
            }

        });

    }

    @Override
    public void a(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab's index.
        viewPager.setCurrentItem(tab.c());

    }

    @Override
    public void b(TabLayout.Tab tab) {

    }

    @Override
    public void c(TabLayout.Tab tab) {

    }

    /**
     * Fixed two-page adapter. The count of 2 from b() and the cases in a(int) must stay in step
     * with the two tabs. Any other index returns null.
     */
    public class TabPagerAdapter extends t {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        public Fragment a(int i) {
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


        public int b() {
            return 2;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


}
