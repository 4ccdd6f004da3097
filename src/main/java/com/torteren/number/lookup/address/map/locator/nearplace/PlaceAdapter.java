/*
 * Fills a RecyclerView with nearby-place categories. Each row shows the name at its position and
 * the image resource at the same index. Tapping a row, when a network is available, opens the Maps
 * app on a "nearby <name>" search, or its store page if that app is missing. setPlaces replaces
 * only the names, so the image array must still cover every index.
 */
package com.torteren.number.lookup.address.map.locator.nearplace;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.extra.GpsStatusHelper;
import com.torteren.number.lookup.address.map.locator.share.NetworkUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder> {


    /**
     * The size of this list sets getItemCount, so it decides how many rows exist.
     */
    private List<String> placeNames ;

    /**
     * Indexed in step with placeNames; it needs at least placeNames.size() entries, or binding a
     * row throws ArrayIndexOutOfBoundsException.
     */
    private int[] placeImages ;
    Context context;
    GpsStatusHelper mapHelper;

    /**
     * Creates an adapter that shows the nearby place categories.
     * @param placeNames : names of the places
     * @param placeImages : image resources of the places
     */
    public PlaceAdapter(List<String> placeNames, int[] placeImages, Context context) {
        this.placeNames = placeNames;
        this.placeImages = placeImages;
        this.context = context;
    }


    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row view itself; the parent
        // is passed only so its layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nearplace_row, parent, false);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PlaceViewHolder holder, final int position) {
        holder.placeName.setText(placeNames.get(position));

        Picasso.with(context).load(placeImages[position]).into(holder.placeImage);
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap is ignored.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    try {
                        // A new helper is made on every tap and replaces the previous one in
                        // mapHelper.
                        mapHelper = new GpsStatusHelper(context);
                        mapHelper.checkGpsStatus();
                        mapHelper.requestLocationUpdate();

                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("https://www.google.co.in/maps/search/nearby " + placeNames.get(position).toString().toLowerCase()));
                        // Fixing the component means only the Maps app can handle this intent; if
                        // it is missing, startActivity throws ActivityNotFoundException, which the
                        // catch below handles.
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        // Google Maps is missing: open its store page instead
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                        context.startActivity(intent);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {

        return placeNames.size();

    }
    /**
     * The given list becomes the new name list, and notifyDataSetChanged rebinds every row;
     * placeImages is unchanged, so it must still match the new names by index.
     */
    public void setPlaces(List<String> imageIds) {
        this.placeNames = imageIds;

        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, in the constructor, so binding a row needs no findViewById
     * calls.
     */
    public static class PlaceViewHolder extends RecyclerView.ViewHolder {

        public TextView placeName;
        public ImageView placeImage;
        public ImageView nextButton;
        public LinearLayout clickLayout;

        public PlaceViewHolder(View itemView) {
            super(itemView);

            placeName =  itemView.findViewById(R.id.place);
            placeImage = itemView.findViewById(R.id.img);
            nextButton = itemView.findViewById(R.id.next);
            clickLayout = itemView.findViewById(R.id.clicklayout);

        }

    }


}
