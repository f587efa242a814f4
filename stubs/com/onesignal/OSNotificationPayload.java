// Stand-in for OneSignal's notification payload.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String title;
    public String body;
    public String groupMessage;
    public JSONObject additionalData;
}
