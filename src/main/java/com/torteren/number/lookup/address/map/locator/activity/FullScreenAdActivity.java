/*
 * Takes the ad at AppState.fullScreenAdIndex in AppState.fullScreenAds. It decodes the ad's Base64
 * text to bytes and the bytes to a bitmap for the image view, then wires the image and the close
 * button. The index must be valid and the ad's encoded image set before this screen starts.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.model.AdItem;
import com.torteren.number.lookup.address.map.locator.share.AppState;

/**
 * Full-screen promo over the main menu: the prepared AdItem at AppState.fullScreenAdIndex, its
 * image decoded from Base64. A tap on the image opens its app link; close finishes.
 */
public class FullScreenAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because requesting a window feature after
        // the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_ad);
        final AdItem ad = AppState.fullScreenAds.get(AppState.fullScreenAdIndex);
        // Base64.decode throws IllegalArgumentException on bad Base64. decodeByteArray returns
        // null when the bytes are not an image, which leaves the view blank.
        byte[] imageBytes = Base64.decode(ad.getEncodedImage(), Base64.DEFAULT);
        ImageView image = findViewById(R.id.iv_full_ad);
        image.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ad is final so the listener can capture it. Its link is parsed into the Uri that
                // ACTION_VIEW opens.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getAppLink())));
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
