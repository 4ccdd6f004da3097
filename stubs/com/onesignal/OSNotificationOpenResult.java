// Stand-in for OneSignal's opened-notification result: the notification's payload with its launch
// URL.
package com.onesignal;

public class OSNotificationOpenResult {

    public final Notification notification = new Notification();

    public static class Notification {
        public final Payload payload = new Payload();
    }

    public static class Payload {
        public String launchURL;
    }
}
