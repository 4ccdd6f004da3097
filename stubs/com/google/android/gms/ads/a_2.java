// Stand-in for the shrunk name com.google.android.gms.ads.a_2 of the ad listener; AdListener does the work.
package com.google.android.gms.ads;

public abstract class a_2 extends AdListener {
}
