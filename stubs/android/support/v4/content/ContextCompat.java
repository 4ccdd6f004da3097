// Stand-in for the support library's ContextCompat: the permission check goes to the platform.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /** PackageManager.PERMISSION_GRANTED (0) when the app holds permission, else PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
