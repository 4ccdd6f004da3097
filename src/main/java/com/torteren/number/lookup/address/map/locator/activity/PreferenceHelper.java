/*
 * Static helpers read and write key-value pairs in one SharedPreferences file, named by
 * PREFS_NAME. Each put method writes through commit(). Each get method returns the caller's
 * default when the key is absent, except getBoolean, which falls back to false.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static String PREFS_NAME = "draw_tattoos_shared_prefs";

    private static SharedPreferences getPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. The file is looked up again on every call rather than
        // being cached here.
        return context.getSharedPreferences(PREFS_NAME, 0);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit() writes synchronously on the calling thread, and its boolean success result is
        // discarded.
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }



    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static int getIntOrDefault(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }
}
