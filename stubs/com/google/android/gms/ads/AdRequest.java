// Stand-in for the Google Mobile Ads request and its builder. Nothing is sent anywhere.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /** Shrunk name of addTestDevice. */
        public Builder b(String deviceId) {
            return addTestDevice(deviceId);
        }

        public AdRequest build() {
            return new AdRequest();
        }

        /** Shrunk name of build. */
        public AdRequest a() {
            return build();
        }
    }
}
