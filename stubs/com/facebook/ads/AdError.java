// Stand-in for the Facebook Audience Network ad error (full name); c does the work.
package com.facebook.ads;

public class AdError extends c {

    public AdError(String message) {
        super(message);
    }
}
