// Stand-in for the confirm dialog a.a.a.a_2: a platform AlertDialog with a message and yes / no
// buttons whose View click listeners get the pressed button.
package a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class a_2 extends AlertDialog {

    public a_2(Context context) {
        super(context);
    }

    /** Sets the message. */
    public void a(String message) {
        setMessage(message);
    }

    /** Sets the yes button. */
    public void a(String label, View.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, label, forward(listener));
    }

    /** Sets the no button. */
    public void b(String label, View.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, label, forward(listener));
    }

    /** Shows the dialog. */
    public void a() {
        show();
    }

    /** Dismisses the dialog. */
    public void b() {
        dismiss();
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
