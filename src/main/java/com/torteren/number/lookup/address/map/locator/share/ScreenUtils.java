/*
 * Reads display metrics from the system resources, which describe the whole device screen rather
 * than any one activity's configuration.
 */
package com.torteren.number.lookup.address.map.locator.share;

import android.content.res.Resources;

public class ScreenUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static String getDensityName() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Only exact float matches are recognised, so any other density, such as 2.625, returns
        // "Unknown".
        if (density == 0.75f) {
            return "LDPI";
        }
        if (density == 1.0f) {
            return "MDPI";
        }
        if (density == 1.5f) {
            return "HDPI";
        }
        if (density == 2.0f) {
            return "XHDPI";
        }
        if (density == 3.0f) {
            return "XXHDPI";
        }
        if (density == 4.0f) {
            return "XXXHDPI";
        }
        return "Unknown";
    }
}
