// Stand-in for Firebase Analytics: no analytics service runs here, so events are only logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Keeps one shared instance and only writes events to the Android log, unlike Firebase Analytics,
 * which uploads them.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;
    private boolean enabled = true;

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMinimumSessionDuration(long milliseconds) {
        Log.i("FirebaseAnalytics", "stand-in: minimum session " + milliseconds + " ms");
    }

    /** Logged only while collection is on. */
    public void logEvent(String name, Bundle params) {
        if (enabled)
            Log.i("FirebaseAnalytics", "stand-in: event " + name + " " + params);
    }
}
