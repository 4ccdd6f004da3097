// Stand-in for the shrunk name com.facebook.ads.l of the native ad; NativeAd does the work.
package com.facebook.ads;

import android.content.Context;

public class l extends NativeAd {

    public l(Context context, String placementId) {
        super(context, placementId);
    }

    /** Shrunk setAdListener. */
    public void a(d listener) {
        setAdListener(listener);
    }
}
