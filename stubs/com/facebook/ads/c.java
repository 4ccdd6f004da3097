// Stand-in for the Facebook Audience Network ad error (shrunk name c); AdError derives from it.
package com.facebook.ads;

public class c {

    private final String message;

    public c(String message) {
        this.message = message;
    }

    /** Shrunk getErrorMessage. */
    public String b() {
        return message;
    }
}
