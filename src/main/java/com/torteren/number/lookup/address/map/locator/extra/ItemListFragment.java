/*
 * Shows a one-column RecyclerView whose rows come from CategoryAdapter for the category named in
 * the fragment's arguments under the key "id". onCreateView reads that argument, finds the
 * RecyclerView, and then sets its layout manager and adapter.
 */
package com.torteren.number.lookup.address.map.locator.extra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.nearplace.CategoryAdapter;

public class ItemListFragment extends Fragment {
    private String title;
    private RecyclerView recyclerView;
    public String categoryName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        // Read before setupList, which hands categoryName to CategoryAdapter.
        categoryName = getArguments().getString("id");
        // Must run before setupList, which uses recyclerView.
        initRecyclerView(rootView);
        setupViews();
        setupList();
        return rootView;
    }

    private void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ll_main);
    }

    private void setupViews() {}

    public void setupList() {

        // A span count of 1 makes the grid a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the application context rather than the activity.
        CategoryAdapter categoryAdapter = new CategoryAdapter(getContext().getApplicationContext(), categoryName);
        recyclerView.setAdapter(categoryAdapter);
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
