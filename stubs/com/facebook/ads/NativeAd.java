// Stand-in for the Facebook Audience Network native ad. The ad service is not rebuilt: every load
// reports an error to the listener.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports at once that no ad was found. */
    public void loadAd() {
        // Runs synchronously, unlike the library's later callback.
        listener.onError(this, new AdError("No fill"));
    }
}
