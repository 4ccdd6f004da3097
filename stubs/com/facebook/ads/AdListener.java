// Stand-in for the Facebook Audience Network ad listener. The ad service is not rebuilt: only
// onError is ever called.
package com.facebook.ads;

public abstract class AdListener {

    public void onError(Ad ad, AdError error) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }
}
