/*
 * Gives subclasses one non-cancelable progress dialog, held in a field so that showProgressDialog
 * and dismissProgressDialog work as a pair.
 */
package com.torteren.number.lookup.address.map.locator.share;

import android.app.Activity;
import android.app.ProgressDialog;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    public ProgressDialog progressDialog;

    public void showProgressDialog(Activity activity, String message) {

        try {
            // A dialog is built only when none is held, so a repeat call while one is open does
            // nothing.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog build a fresh dialog.
            progressDialog = null;
        }
    }
}
