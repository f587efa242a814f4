/*
 * Application subclass that runs once per process to start crash reporting and OneSignal push
 * handling. It keeps process-wide state in static fields: the instance, the application context,
 * and a current activity that other code sets. A shared Volley RequestQueue is created on first
 * use, and both addToRequestQueue overloads turn off response caching before queueing. Opening a
 * push notification launches SplashActivity in a fresh task, with the notification's title and
 * body as extras.
 */
package com.welbera.ekonkar.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.welbera.ekonkar.activities.ConnectivityReceiver;
import com.welbera.ekonkar.activities.SplashActivity;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;

public class App extends Application {

    public static boolean isDebuggable = false;
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static App mInstance;
    public static final String TAG = App.class.getSimpleName();
    private RequestQueue mRequestQueue;
    private static Context context;
    /**
     * Holds only what setCurrentActivity last stored; nothing in this class clears it.
     */
    private static Activity activity;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        mInstance = this;
        context = getApplicationContext();

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .autoPromptLocation(true)
                .init();
    }

    public static synchronized Context getAppContext() {
        return context;
    }

    public static void setCurrentActivity(Activity activity) {
        App.activity = activity;
    }

    public static Activity currentActivity() {
        return activity;
    }

    private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            Log.e("Notification_value", "Title -" + result.notification.payload.title + "Body -" + result.notification.payload.body + "GroupMessage -" + result.notification.payload.groupMessage);
            JSONObject data = result.notification.payload.additionalData;
            String customKey;

            // additionalData is null when the notification carries no custom data, and optString
            // yields null when customkey is absent, so both checks only affect logging.
            if (data != null) {
                customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.e("OneSignalExample", "customkey set with value: " + customKey);
            }

            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.e("OneSignalExample", "Button pressed with id: " + result.action.actionID);

            Intent i = new Intent(App.this.getApplicationContext(), SplashActivity.class);
            i.putExtra("msg", result.notification.payload.body);
            i.putExtra("title", result.notification.payload.title);
            // NEW_TASK is required to start an activity from the application context, and
            // CLEAR_TASK removes existing activities, so SplashActivity starts the app afresh.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    public synchronized static App getInstance() {
        return mInstance;
    }

    /**
     * Created on the first call and reused afterwards; it is tied to the application context, so
     * it outlives any activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so every request from this overload carries a tag
        // that Volley's cancelAll can target.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    /**
     * Stores the listener in a static field of ConnectivityReceiver, so only one listener is held
     * at a time and each call replaces the previous one.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
