// Stand-in for OneSignal's opened-notification result: a.d is the notification's payload, whose
// k is the launch URL (g, another URL, is left unset).
package com.onesignal;

public class OSNotificationOpenResult {

    /** The notification. */
    public final Notification a = new Notification();

    public static class Notification {
        /** The payload. */
        public final Payload d = new Payload();
    }

    public static class Payload {
        /** Launch URL. */
        public String k;
        public String g;
    }
}
