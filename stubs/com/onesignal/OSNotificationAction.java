// Stand-in for OneSignal's notification action: how a notification was opened (a tap, or one of its buttons).
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType {
        Opened, ActionTaken
    }

    public ActionType type = ActionType.Opened;
    /** The id of the button pressed, for ActionTaken. */
    public String actionID;
}
