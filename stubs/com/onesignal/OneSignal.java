// Stand-in for the OneSignal push service: no push service runs here, so there is no registration;
// it keeps the opened-notification handler, and openNotification hands it a notification.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class OneSignal {

    private static NotificationOpenedHandler openedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        /** Keeps the handler; the last init wins. */
        public void init() {
            openedHandler = handler;
            Log.i("OneSignal", "stand-in: started, no push registration");
        }
    }

    /** Answers on the main looper with no ids: this stand-in never registers for push. */
    public static void idsAvailable(final IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(null, null);
            }
        });
    }

    /**
     * What the push service does when the user opens a notification: the kept handler hears it on the
     * calling thread. Returns false when no handler was kept.
     */
    public static boolean openNotification(OSNotificationOpenResult result) {
        if (openedHandler == null)
            return false;
        openedHandler.notificationOpened(result);
        return true;
    }
}
