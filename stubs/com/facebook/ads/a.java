// Stand-in for the shrunk name com.facebook.ads.a of the Facebook ad type; see Ad.
package com.facebook.ads;

public interface a {
}
