package com.torteren.number.lookup.address.map.locator.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrappers over one private SharedPreferences file. Every write commits synchronously.
 */
public class PreferenceHelper {
    /**
     * Renaming this file loses every value saved under the old name.
     */
    private static String PREFS_NAME = "draw_tattoos_shared_prefs";

    private static SharedPreferences getPrefs(Context context) {
        // 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(PREFS_NAME, 0);
    }

    public static void putBoolean2(Context context, String str, boolean z) {
        // commit() blocks until the write finishes; its success result is discarded.
        getPrefs(context).edit().putBoolean(str, z).commit();
    }

    public static boolean getBoolean2(Context context, String str) {
        // A missing key reads as false.
        return getPrefs(context).getBoolean(str, false);
    }

    public static boolean getBooleanOrDefault(Context context, String str, boolean z) {
        return getPrefs(context).getBoolean(str, z);
    }



    public static void putString2(Context context, String str, String str2) {
        getPrefs(context).edit().putString(str, str2).commit();
    }

    public static String getStringOrDefault(Context context, String str, String str2) {
        return getPrefs(context).getString(str, str2);
    }

    public static void putInt2(Context context, String str, int i) {
        getPrefs(context).edit().putInt(str, i).commit();
    }

    public static int getIntOrDefault(Context context, String str, int i) {
        return getPrefs(context).getInt(str, i);
    }
}
