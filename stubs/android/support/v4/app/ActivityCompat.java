// Stand-in for the support library's ActivityCompat (the work is in its shrunk name a_2).
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.a.a_2;

public class ActivityCompat extends a_2 {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        a(activity, permissions, requestCode);
    }
}
