/*
 * Holds process-wide static state for the app's blocking and search screens: shared lists of
 * blocked numbers and contacts, paging indexes, result-screen flags and the string keys those
 * features use. Every field except isAdEnabled is a non-final static, so any class can read or
 * reassign it, and the values last only as long as the process.
 */
package com.torteren.number.lookup.address.map.locator.share;

import com.torteren.number.lookup.address.map.locator.model.BlockedContact;
import com.torteren.number.lookup.address.map.locator.model.BlockedNumber;

import java.util.ArrayList;

public class AppConstants {

    /**
     * Both lists start empty on each process start, and nothing in this class loads or saves them.
     */
    public static ArrayList<BlockedNumber> blockedNumbers = new ArrayList<>();
    public static ArrayList<BlockedContact> contacts = new ArrayList<>();

    public static int pageIndex = 0;
    public static int lastIndex = 0;

    public static String blocklistKey = "blocklist";
    public static String pdTitleKey = "key_pdtitle";
    public static String contactKey = "contact";
    public static String mdataKey = "key_mdataaarya";

    public static final Boolean isAdEnabled = true;

    public static boolean isGpsEnabled = false;
    public static boolean searchLaunched = false;
    public static boolean countryResultOpened = false;
    public static boolean isdCodeResultOpened = false;
    public static boolean cityResultOpened = false;
    public static boolean stdCodeResultOpened = false;


    public static String incomingKey = "KEY_incomming";
    public static String gpsKey = "key_gps";
    public static String outgoingKey = "outging";
    public static String afterCallKey = "aftercall";
    public static String notificationPositionKey = "Notification_Position";

}
