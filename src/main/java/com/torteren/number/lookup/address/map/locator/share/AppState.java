/*
 * Keeps in-memory, process-wide state for ads, promoted apps, categories, premium status and tab
 * selection in public static fields, with no access control or persistence. MoreAppLauncher reads
 * moreAppList by index, so that list must be filled before it runs.
 */
package com.torteren.number.lookup.address.map.locator.share;

import com.torteren.number.lookup.address.map.locator.model.AdItem;
import com.torteren.number.lookup.address.map.locator.model.AppCategory;
import com.torteren.number.lookup.address.map.locator.model.MoreApp;

import java.util.ArrayList;

public class AppState {

    public static int fullScreenAdIndex;

    public static ArrayList<AdItem> feedAds = new ArrayList<>();
    public static ArrayList<AdItem> fullScreenAds = new ArrayList<>();
    public static ArrayList<MoreApp> moreApps = new ArrayList<>();
    public static ArrayList<AppCategory> homeCategories = new ArrayList<>();
    public static ArrayList<AppCategory> appCenterCategories = new ArrayList<>();
    public static ArrayList<MoreApp> moreAppList = new ArrayList<>();
    public static boolean isLoaded = false;
    public static boolean isReady = false;

    /**
     * This is a boxed Boolean, so unboxing it in a condition throws if any code sets it to null.
     */
    public static Boolean isPremium = false;

    public static String lastName;
    public static String lastNumber;
    public static String defaultTab = "HOME";

    public static int selectedTab = 0;
    public static boolean isEnabled = false;

}
