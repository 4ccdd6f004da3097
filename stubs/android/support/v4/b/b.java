// Stand-in for the support library's ContextCompat under its shrunk name b (see ContextCompat).
package android.support.v4.b;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class b extends ContextCompat {

    /** Permission check (checkSelfPermission). */
    public static int a(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
