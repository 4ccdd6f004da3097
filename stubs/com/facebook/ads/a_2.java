// Stand-in for the shrunk name com.facebook.ads.a_2 of the Facebook ad type; see Ad.
package com.facebook.ads;

public interface a_2 extends a {
}
