// Stand-in for the shrunk name com.facebook.ads.d of the ad listener, whose callers override its
// methods under the ad types a or a_2. AdListener does the work; onError reaches a(ad, error).
package com.facebook.ads;

public abstract class d extends AdListener {

    @Override
    public void onError(Ad ad, AdError error) {
        a(ad, error);
    }

    /** Shrunk onError; passes on to a(a, c). */
    public void a(a_2 ad, c error) {
        a((a) ad, error);
    }

    public void a(a ad, c error) {
    }

    public void a(a_2 ad) {
    }

    public void a(a ad) {
    }

    public void b(a_2 ad) {
    }

    public void b(a ad) {
    }

    public void c(a_2 ad) {
    }

    public void c(a ad) {
    }
}
