// Stand-in for the Facebook Audience Network ad listener (full name). The ad service is not
// rebuilt: only onError is ever called.
package com.facebook.ads;

public abstract class AdListener {

    public void onError(Ad ad, AdError error) {
    }

    /** The ad is loaded. */
    public void a(Ad ad) {
    }

    /** The ad was clicked. */
    public void b(Ad ad) {
    }

    /** The ad was shown. */
    public void c(Ad ad) {
    }
}
