/*
 * Reads and writes single int and String values in the app's default SharedPreferences. Every call
 * fetches the preferences again from the given Context, so this class holds no state of its own,
 * and any Context of the app reaches the same file.
 */
package com.torteren.number.lookup.address.map.locator.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static reads and writes of single values in the default SharedPreferences, the file TinyDb
 * also uses.
 */
public class PrefsUtils {

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A missing key reads as 0.
     */
    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply() updates the in-memory preferences at once and writes to disk later. A getInt
        // straight after this already sees the new value.
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as "".
     */
    public static String getString(Context context, String key) {
        // Because the default is empty, callers cannot tell a stored empty string from an absent
        // key.
        return getPrefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
