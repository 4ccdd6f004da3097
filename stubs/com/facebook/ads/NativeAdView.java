// Stand-in for the Facebook Audience Network native ad renderer. No ad ever loads, so a run never
// reaches render; it gives an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    /** Layout heights. */
    public static class Type {
        public static final Type HEIGHT_100 = new Type();
        public static final Type HEIGHT_120 = new Type();
        public static final Type HEIGHT_300 = new Type();
        public static final Type HEIGHT_400 = new Type();
    }

    public static View render(Context context, NativeAd ad, Type type) {
        return new View(context);
    }
}
