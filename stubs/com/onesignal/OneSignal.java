// Stand-in for the OneSignal push SDK. The push service is not rebuilt: it keeps the opened-handler,
// and deliverOpenedNotification lets a run open a notification that carries a launch URL.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Hands the kept handler an opened notification whose launch URL is launchUrl. */
    public static void deliverOpenedNotification(String launchUrl) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification.payload.launchURL = launchUrl;
        // Throws NullPointerException when init has not run yet, because no handler is kept then.
        openedHandler.notificationOpened(result);
    }

    public static class Builder {

        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /** With no push service it changes nothing. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean enabled) {
            return this;
        }

        /** Keeps the handler. */
        public void init() {
            openedHandler = handler;
        }
    }
}
