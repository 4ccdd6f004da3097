// Stand-in for the MaterialDialog confirm dialog: a platform AlertDialog with a message and yes /
// no buttons whose View click listeners get the pressed button.
package me.drakeet.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MaterialDialog extends AlertDialog {

    public MaterialDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(String label, View.OnClickListener listener) {
        // The platform dialog closes after either button; MaterialDialog stays open until it is
        // dismissed.
        setButton(BUTTON_POSITIVE, label, forward(listener));
    }

    public void setNegativeButton(String label, View.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, label, forward(listener));
    }

    private DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(getButton(which));
            }
        };
    }
}
