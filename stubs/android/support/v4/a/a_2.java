// Stand-in for the support library's ActivityCompat under its shrunk name a: the permission
// request goes to the platform, which answers in the activity's onRequestPermissionsResult.
package android.support.v4.a;

import android.app.Activity;

public class a_2 extends android.support.v4.b.b {

    /** Asks the user for permissions (requestPermissions). */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
