/*
 * Shows a blocking full-screen message that the internet connection is unavailable. When the user
 * taps OK, it closes both the dialog and the activity that opened it. Window setup happens in
 * onCreate before the content is set. The dialog cannot be dismissed by back press or outside
 * touch, so OK is the only way out.
 */
package com.torteren.number.lookup.address.map.locator.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torteren.number.lookup.address.map.locator.R;

public class NoInternetDialog extends Dialog {

    Activity activity;

    public NoInternetDialog(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal must be requested before setContentView. The transparent background means
        // only the layout's drawn content is visible, not the default dialog frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_error);
        setCancelable(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        WindowManager.LayoutParams langParams = getWindow().getAttributes();
        langParams.dimAmount = 0.5f;
        getWindow().setAttributes(langParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        setCancelable(false);

        TextView txtv = findViewById(R.id.txt_msg);
        txtv.setText("Please check your internet connection");

        TextView btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });

    }
}
