// Stand-in for the support library's AlertDialog: its Builder, under the shrunk member names the
// app calls, is the platform AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /** setTitle. */
        public Builder a(CharSequence title) {
            setTitle(title);
            return this;
        }

        /** setMessage. */
        public Builder b(CharSequence message) {
            setMessage(message);
            return this;
        }

        /** setPositiveButton. */
        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        /** show: builds the dialog and shows it. */
        public android.app.AlertDialog c() {
            return show();
        }
    }
}
