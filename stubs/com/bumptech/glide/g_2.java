// Stand-in for the shrunk name com.bumptech.glide.g_2 of Glide's entry point; Glide does the work.
package com.bumptech.glide;

import android.content.Context;

public class g_2 extends Glide {

    /** Shrunk with(context). */
    public static Glide a(Context context) {
        return b(context);
    }
}
