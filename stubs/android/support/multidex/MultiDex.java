// Stand-in for the support library's MultiDex. Does nothing: the JVM that runs the app loads
// every class from its class path, so there are no secondary dex files to install.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
