// Stand-in for the shrunk name com.facebook.ads.m of the native ad renderer, with its shrunk
// height types a and a_2; NativeAdView does the work.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class m extends NativeAdView {

    public static class a extends Type {
    }

    public static class a_2 extends Type {
    }

    /** Shrunk render. */
    public static View a(Context context, l ad, Type type) {
        return render(context, ad, type);
    }
}
