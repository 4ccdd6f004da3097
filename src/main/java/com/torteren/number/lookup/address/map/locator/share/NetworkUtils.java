/*
 * Reports whether the device has a connected network by asking the platform connectivity service
 * for its active network. Both public methods give the same answer.
 */
package com.torteren.number.lookup.address.map.locator.share;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection checks over the platform's connectivity service.
 */
public class NetworkUtils {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the service returns null, so the null check must come first. A
        // network that exists but is still connecting also reads false.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
