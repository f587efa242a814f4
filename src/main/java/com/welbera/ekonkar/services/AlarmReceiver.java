/*
 * Re-registers daily prayer reminders after a reboot and forwards each fired reminder to
 * AlarmService. On BOOT_COMPLETED it walks a fixed list of nine names. For each name whose saved
 * "<name>noti" preference is "true", it reads the saved "<name>time" value, works out the next
 * occurrence and sets a daily RTC_WAKEUP alarm that broadcasts back to this receiver with the name
 * as "msg". Any other intent is handed to AlarmService under a wake lock. createuniqe_id supplies
 * a separate request code per name, so the nine alarms do not replace one another.
 */
package com.welbera.ekonkar.services;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.welbera.ekonkar.utils.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    private PendingIntent pendingIntent;
    AlarmManager alarmManager;
    int uniqe_id;
    PreferenceManager preferenceManager;
    /**
     * Rebuilt on each broadcast; the names must match the preference key prefixes and the names
     * checked by createuniqe_id, including the double space in the Rehraas entry.
     */
    List<String> mItems;

    @Override
    public void onReceive(Context context, Intent intent) {
        mItems = new ArrayList<>();
        preferenceManager = new PreferenceManager(context);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mItems.add("Mool Mantra");
        mItems.add("Japji Sahib");
        mItems.add("Jaap Sahib");
        mItems.add("Tav Prasad Savaiye");
        mItems.add("Chaupai Sahib");
        mItems.add("Anand Sahib");
        mItems.add("Rehraas  Sahib");
        mItems.add("Ardass");
        mItems.add("Kirtan Sohila");
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

            for (int i = 0; i < mItems.size(); i++) {
                // The stored value is compared with "true" ignoring case; a missing value skips
                // that name.
                if (preferenceManager.getNotficatopnOn(mItems.get(i) + "noti") != null
                        && preferenceManager.getNotficatopnOn(mItems.get(i) + "noti")
                        .equalsIgnoreCase("true")) {

                    // Sets the uniqe_id field, which becomes the PendingIntent request code below.
                    createuniqe_id(mItems.get(i));
                    // Parses a 12-hour time with an AM/PM marker; for example, "06:30 PM" gives
                    // hours 18 and minutes 30.
                    SimpleDateFormat hm = new SimpleDateFormat("hh:mm a");
                    Date temp = null;
                    try {
                        temp = hm.parse(preferenceManager.getNotficatopnOn(mItems.get(i) + "time"));
                        Log.e("Test :", "Hours :" + temp.getHours());
                        Log.e("Test :", "Minutes :" + temp.getMinutes());
                        Calendar now = Calendar.getInstance();
                        // Starts from the current moment and replaces only the hour and minute, so
                        // seconds and milliseconds keep their current values.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, temp.getHours());
                        calendar.set(Calendar.MINUTE, temp.getMinutes());

                        // A time no later than now moves to the next day. At 07:45 with a saved
                        // 06:30 AM, today's 06:30 has passed, so the first alarm is tomorrow at
                        // 06:30 plus one millisecond (86,400,000 ms is one day, plus 1).
                        if (calendar.getTimeInMillis() <= now.getTimeInMillis()) {
                            long newTime = calendar.getTimeInMillis() + 86400001L;
                            calendar.setTimeInMillis(newTime);
                        }
                        // set the notification to repeat every 24 hours
                        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                        alarmIntent.putExtra("msg", mItems.get(i));
                        // The alarm intents differ only in their extras, which do not make
                        // PendingIntents distinct, so the per-name request code keeps one alarm
                        // per name; with flags 0, an existing matching PendingIntent is returned
                        // unchanged.
                        pendingIntent = PendingIntent.getBroadcast(context, uniqe_id, alarmIntent, 0);
                        // RTC_WAKEUP: wall-clock time that wakes the device. Both branches repeat
                        // every INTERVAL_DAY.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // From Android M the repeating alarm is inexact, so the system may
                            // batch or shift it; below M it fires at the exact time.
                            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                        } else {
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                        }
                    } catch (ParseException e) {
                        // A saved time in any other format is logged, that name is skipped, and
                        // the loop goes on to the next name.
                        Log.e("Test :", "ParseException :" + e);
                    }
                }
            }
        } else {
            // hand the alarm over to AlarmService, which shows the notification
            startWakefulService(context, (intent.setComponent(new ComponentName(context.getPackageName(), AlarmService.class.getName()))));
            // startWakefulService acquires a wake lock before starting the service, and the
            // retargeted intent keeps its "msg" extra; the broadcast result is then reported as
            // RESULT_OK.
            setResultCode(Activity.RESULT_OK);
        }
    }

    /**
     * Maps a name, ignoring case, to a fixed request code and returns it. An unknown name leaves
     * uniqe_id unchanged from the previous call.
     */
    public int createuniqe_id(String gurbaniName) {
        // The codes 111 to 999 match those in AlarmService, so for the same name the alarm and the
        // notification's content intent use the same request code.
        if (gurbaniName.equalsIgnoreCase("Japji Sahib")) {
            uniqe_id = 111;
            Log.e("Test :", gurbaniName + " : id :" + uniqe_id);
        } else if (gurbaniName.equalsIgnoreCase("Jaap Sahib")) {
            uniqe_id = 222;
            Log.e("Test :", gurbaniName + " : id :" + uniqe_id);
        } else if (gurbaniName.equalsIgnoreCase("Tav Prasad Savaiye")) {
            uniqe_id = 333;
            Log.e("Test :", gurbaniName + " : id :" + uniqe_id);
        } else if (gurbaniName.equalsIgnoreCase("Rehraas  Sahib")) {
            uniqe_id = 444;
            Log.e("Test :", gurbaniName + " : id :" + uniqe_id);
        } else if (gurbaniName.equalsIgnoreCase("Kirtan Sohila")) {
            uniqe_id = 555;
            Log.e("Test :", gurbaniName + " : id :" + uniqe_id);
        } else if (gurbaniName.equalsIgnoreCase("Mool Mantra")) {
            uniqe_id = 666;
            Log.e("Test :", gurbaniName + " : id :" + uniqe_id);
        } else if (gurbaniName.equalsIgnoreCase("Chaupai Sahib")) {
            uniqe_id = 777;
            Log.e("Test :", gurbaniName + " : id :" + uniqe_id);
        } else if (gurbaniName.equalsIgnoreCase("Anand Sahib")) {
            uniqe_id = 888;
            Log.e("Test :", gurbaniName + " : id :" + uniqe_id);
        } else if (gurbaniName.equalsIgnoreCase("Ardass")) {
            uniqe_id = 999;
            Log.e("Test :", gurbaniName + " : id :" + uniqe_id);
        }
        return uniqe_id;
    }
}
