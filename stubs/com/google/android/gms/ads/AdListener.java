// Stand-in for the Google Mobile Ads listener (full name). The ad service is not rebuilt: only
// banners ever call back, and only with a failed load.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad was closed. */
    public void c() {
    }

    /** Loading failed; passes the code on to the shrunk name a(int). */
    public void onAdFailedToLoad(int errorCode) {
        a(errorCode);
    }

    /** Shrunk name of onAdFailedToLoad. */
    public void a(int errorCode) {
    }

    /** The ad is loaded. */
    public void b() {
    }

    public void a() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}
