/*
 * Wraps the default SharedPreferences to store lists as one string: putStringList joins the
 * elements with a fixed separator, and getStringList splits them back. On top of that, the contact
 * and blocked-number methods convert each object to and from a JSON string with Gson. Writes use
 * apply, so they update memory at once and reach disk in the background.
 */
package com.torteren.number.lookup.address.map.locator.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.torteren.number.lookup.address.map.locator.model.BlockedContact;
import com.torteren.number.lookup.address.map.locator.model.BlockedNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class TinyDb {
    private SharedPreferences prefs;
    private String defaultValue = "";

    public TinyDb(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String defaultStringValue) {
        return this.prefs.getString(key, defaultStringValue);
    }

    /**
     * A missing key falls back to joining an empty array, so it reads as an empty list. Any stored
     * element that contains the separator comes back split into extra elements.
     */
    public ArrayList<String> getStringList(String str) {
        return new ArrayList(Arrays.asList(TextUtils.split(this.prefs.getString(str, TextUtils.join("‚‗‚", new String[0])), "‚‗‚")));
    }

    /**
     * Parses each split element back into a BlockedContact in stored order, so the list mirrors
     * the one last given to putContacts.
     */
    public ArrayList<BlockedContact> getContacts(String str) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ArrayList stringList = getStringList(str);
        ArrayList arrayList = new ArrayList();
        Iterator it = stringList.iterator();
        while (it.hasNext()) {
            arrayList.add(gson.fromJson((String) it.next(), BlockedContact.class));
        }
        return arrayList;
    }

    public ArrayList<BlockedNumber> getBlockedNumbers(String str) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ArrayList stringList = getStringList(str);
        ArrayList arrayList = new ArrayList();
        Iterator it = stringList.iterator();
        while (it.hasNext()) {
            arrayList.add(gson.fromJson((String) it.next(), BlockedNumber.class));
        }
        Log.e("TinyDB", "fav list" + arrayList);
        return arrayList;
    }

    /**
     * Serializes each number to JSON before joining, so reading the key with getBlockedNumbers
     * restores the same order. A null key throws before anything is written.
     */
    public void putBlockedNumbers(String str, ArrayList<BlockedNumber> arrayList) {
        requireNonNullKey(str);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ArrayList arrayList2 = new ArrayList();
        Iterator<BlockedNumber> it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(gson.toJson(it.next()));
        }
        putStringList(str, arrayList2);
    }

    public void putString(String str, String str2) {
        requireNonNullKey(str);
        requireNonNullValue(str2);
        this.prefs.edit().putString(str, str2).apply();
    }

    /**
     * Replaces the whole stored list for the key in one write rather than appending to it.
     */
    public void putStringList(String str, ArrayList<String> arrayList) {
        requireNonNullKey(str);
        String[] strArr = (String[]) arrayList.toArray(new String[arrayList.size()]);
        this.prefs.edit().putString(str, TextUtils.join("‚‗‚", strArr)).apply();
    }

    public void putContacts(String str, ArrayList<BlockedContact> arrayList) {
        requireNonNullKey(str);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ArrayList arrayList2 = new ArrayList();
        Iterator<BlockedContact> it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(gson.toJson(it.next()));
        }
        putStringList(str, arrayList2);
    }

    /**
     * Throws a bare NullPointerException, so callers fail before the preferences editor is opened.
     */
    public void requireNonNullKey(String str) {
        if (str == null) {
            throw new NullPointerException();
        }
    }

    public void requireNonNullValue(String str) {
        if (str == null) {
            throw new NullPointerException();
        }
    }
}
