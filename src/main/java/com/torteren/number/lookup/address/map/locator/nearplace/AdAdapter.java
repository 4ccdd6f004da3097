/*
 * Shows a list of AdItem entries: each row has the app name and a thumbnail fetched with Glide,
 * and tapping the image opens the item's app link with an ACTION_VIEW intent. The list passed to
 * the constructor is read by position on every bind and every click.
 */
package com.torteren.number.lookup.address.map.locator.nearplace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends RecyclerView.Adapter {

    List<AdItem> ads = new ArrayList<>();
    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup viewGroup, int i) {
        return createAdViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindAd((AdViewHolder) viewHolder, i);
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View view) {
            super(view);
            adImage = (ImageView) view.findViewById(R.id.iv_ad_image);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            appName = (TextView) view.findViewById(R.id.tv_app_name);
            container = (LinearLayout) view.findViewById(R.id.sfl_main);
        }

        LinearLayout container;
        ImageView adImage;
        ProgressBar progressBar;
        TextView appName;
    }

    public AdAdapter(Context context, List<AdItem> list) {
        this.context = context;
        this.ads = list;
    }

    public AdViewHolder createAdViewHolder(android.view.ViewGroup viewGroup, int i) {
        return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.splash_row_ad_data, viewGroup, false));
    }

    public void bindAd(final AdViewHolder adViewHolder, int i) {
        // Recycling is turned off because the Glide target writes into this holder whenever the
        // bitmap arrives; a reused holder could otherwise get an image meant for an earlier row.
        adViewHolder.setIsRecyclable(false);
        adViewHolder.appName.setText(ads.get(i).getName());
        // The position is copied to a final local so the click listener can read it later.
        final int finalI = i;
        Glide.with(context)
                .load(ads.get(i).getThumbImage())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> cc) {
                        // Scale to a fixed width of 512px, keeping the aspect ratio
                        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 512, (int) (bitmap.getHeight() * (512.0 / bitmap.getWidth())), true);
                        // For example, a 1024×768 bitmap becomes 512×384, since 768 × (512 / 1024)
                        // = 384; only after that is the progress bar hidden and the name shown.
                        adViewHolder.adImage.setImageBitmap(bitmap1);
                        adViewHolder.progressBar.setVisibility(View.INVISIBLE);
                        adViewHolder.appName.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable d) {
                        super.onLoadFailed(e, d);
                    }
                });
        adViewHolder.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read from the list at click time, so it reflects the item now at
                // finalI rather than the one that was bound.
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(ads.get(finalI).getAppLink())));
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.ads.size();
    }
}
