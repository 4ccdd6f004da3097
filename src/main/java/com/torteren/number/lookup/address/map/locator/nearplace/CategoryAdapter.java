/*
 * Binds a list of MoreApp to rows. One constructor takes the list directly, and the other finds it
 * by category name in AppState. Each bind loads the icon with Picasso, fills the text views and
 * sets a click listener that opens the app's link in a new task.
 */
package com.torteren.number.lookup.address.map.locator.nearplace;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.model.AppCategory;
import com.torteren.number.lookup.address.map.locator.model.MoreApp;
import com.torteren.number.lookup.address.map.locator.share.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of apps (icon, name, star, installs); a tap opens the app's link.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.AppViewHolder> {

    private Context context;
    /**
     * Starts empty, so a name with no matching category shows no rows instead of failing in
     * getItemCount.
     */
    private List<MoreApp> apps = new ArrayList<>();

    /**
     * The apps of the feed category with that name, looked up among the app_center categories
     * (AppState.appCenterCategories), then the home ones (AppState.homeCategories).
     */
    public CategoryAdapter(Context context, String categoryName) {
        this.context = context;
        // A new list, so adding the home categories leaves AppState.appCenterCategories unchanged.
        // App_center categories come first and win when both share a name.
        List<AppCategory> categories = new ArrayList<>(AppState.appCenterCategories);
        categories.addAll(AppState.homeCategories);
        for (AppCategory category : categories) {
            // The match is exact, so "Games" does not match "games", and the first match ends the
            // search.
            if (category.getName().equals(categoryName)) {
                apps = category.getSubCategories();
                break;
            }
        }
    }

    public CategoryAdapter(Context context, List<MoreApp> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to parent here, because RecyclerView adds the row itself.
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_app_row, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final MoreApp app = apps.get(position);
        // Picasso loads asynchronously and cancels any earlier request for the same recycled
        // ImageView.
        Picasso.with(context).load(app.getIcon()).into(holder.icon);
        holder.name.setText(app.getName());
        holder.star.setText("\u2605 " + app.getStar());
        // With star "4.5" and installedRange "1M+", the row shows the star sign then 4.5, and 1M+
        // installs.
        holder.installs.setText(app.getInstalledRange() + " installs");
        // Set on every bind, replacing the listener from the row's earlier use, so a recycled row
        // opens the app it now shows.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context may be the application's, which needs a new task to start one.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppLink()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the row's views once, when the row is created, so binding only sets values.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {
        View row;
        ImageView icon;
        TextView name, star, installs;

        AppViewHolder(View view) {
            super(view);
            row = view;
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.tv_app_name);
            star = view.findViewById(R.id.tv_app_star);
            installs = view.findViewById(R.id.tv_app_installs);
        }
    }
}
