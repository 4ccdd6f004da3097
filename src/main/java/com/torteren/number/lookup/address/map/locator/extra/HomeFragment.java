/*
 * Inflates one section per category in AppState.appCenterCategories, in list order. Each section
 * has the category name and a one-column list whose CategoryAdapter finds the category's apps
 * again by that name. An empty category list gives an empty tab.
 */
package com.torteren.number.lookup.address.map.locator.extra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.model.AppCategory;
import com.torteren.number.lookup.address.map.locator.nearplace.CategoryAdapter;
import com.torteren.number.lookup.address.map.locator.share.AppState;

/**
 * The app centre's Home tab: each app_center category of the feed (AppState.appCenterCategories)
 * as its name followed by its apps.
 */
public class HomeFragment extends Fragment {
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        LinearLayout categoryList = rootView.findViewById(R.id.ll_categories);
        for (AppCategory category : AppState.appCenterCategories) {
            // Inflated against categoryList for its layout params but not attached, since addView
            // attaches it below.
            View section = inflater.inflate(R.layout.home_category_section, categoryList, false);
            ((TextView) section.findViewById(R.id.tv_category_name)).setText(category.getName());
            RecyclerView recyclerView = section.findViewById(R.id.rv_category_apps);
            // A span count of 1 lays the apps out as a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            // The application context is passed, and CategoryAdapter adds FLAG_ACTIVITY_NEW_TASK
            // so a tap can still start the link from it. The lookup is by name, so two categories
            // with the same name both show the first one's apps.
            recyclerView.setAdapter(new CategoryAdapter(getContext().getApplicationContext(), category.getName()));
            categoryList.addView(section);
        }
        return rootView;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
