/*
 * Turns each fired reminder into a high-priority notification. onHandleIntent reads the "msg"
 * extra, and sendNotification builds a notification titled "Ek Onkar" whose expanded text is
 * "Listen " plus the name. It uses the default notification sound and, from Android O, the "10001"
 * channel. createuniqe_id maps the name to the same request code AlarmReceiver uses, and that code
 * identifies the content PendingIntent that opens MainActivity with the name.
 */
package com.welbera.ekonkar.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.activities.MainActivity;

/**
 * IntentService handles each alarm intent on a worker thread, one at a time. A tap on its
 * notification starts MainActivity with the "name" extra, which opens the offline player.
 */
public class AlarmService extends IntentService {
    private NotificationManager alarmNotificationManager;
    private int uniqe_id;
    private String gurbani_name_str;
    /**
     * Static counter used as the notification id. Each call adds one before posting, so
     * notifications posted within one process sit side by side instead of replacing each other.
     * The count starts again from 0 whenever the process restarts.
     */
    public static int mid = 0;


    public AlarmService() {
        super("AlarmService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String msg = intent.getStringExtra("msg");
        sendNotification(msg);
    }

    private void sendNotification(String msg) {
        Log.d("AlarmService", "Preparing to send notification...: " + msg);
        alarmNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mid++;
        // createuniqe_id reads this field, so it must hold the bare name at this point; it is
        // overwritten with the display text only after the lookup.
        gurbani_name_str = msg;
        createuniqe_id();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("name", msg);
        // The request code keeps one content intent per name; with flags 0, an existing
        // PendingIntent for the same code is reused as it is.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, uniqe_id, intent, 0);
        Log.e("AlarmService", "Complete msg...: " + msg);
        // For example, "Japji Sahib" gives request code 111 and expanded text "Listen Japji
        // Sahib", while the collapsed text stays "Japji Sahib".
        gurbani_name_str = "Listen " + msg;
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder alarmNotificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("Ek Onkar")
                .setSmallIcon(R.mipmap.noti_icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(gurbani_name_str))
                .setContentText(msg).setSound(notificationSound)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        // From Android O a notification needs a channel; creating channel "10001" again when it
        // already exists leaves it in place, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            @SuppressWarnings("deprecation") NotificationChannel notificationChannel = new NotificationChannel("10001",
                    "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            alarmNotificationBuilder.setChannelId("10001");
            alarmNotificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notif = alarmNotificationBuilder.build();
        alarmNotificationManager.notify(mid, notif);
        Log.d("AlarmService", "Notification sent.");
    }

    /**
     * Reads gurbani_name_str. A name not in the list leaves uniqe_id as it was, which is 0 on the
     * first call, and the catch turns a null name into a log entry instead of a crash.
     */
    private void createuniqe_id() {
        try {
            if (gurbani_name_str.equalsIgnoreCase("japji Sahib")) {
                uniqe_id = 111;
                Log.e("Test :", gurbani_name_str + " : id :" + uniqe_id);
            } else if (gurbani_name_str.equalsIgnoreCase("Jaap Sahib")) {
                uniqe_id = 222;
                Log.e("Test :", gurbani_name_str + " : id :" + uniqe_id);
            } else if (gurbani_name_str.equalsIgnoreCase("Tav Prasad Savaiye")) {
                uniqe_id = 333;
                Log.e("Test :", gurbani_name_str + " : id :" + uniqe_id);
            } else if (gurbani_name_str.equalsIgnoreCase("Rehraas  Sahib")) {
                uniqe_id = 444;
                Log.e("Test :", gurbani_name_str + " : id :" + uniqe_id);
            } else if (gurbani_name_str.equalsIgnoreCase("Kirtan Sohila")) {
                uniqe_id = 555;
                Log.e("Test :", gurbani_name_str + " : id :" + uniqe_id);
            } else if (gurbani_name_str.equalsIgnoreCase("Mool Mantra")) {
                uniqe_id = 666;
                Log.e("Test :", gurbani_name_str + " : id :" + uniqe_id);
            } else if (gurbani_name_str.equalsIgnoreCase("Chaupai Sahib")) {
                uniqe_id = 777;
                Log.e("Test :", gurbani_name_str + " : id :" + uniqe_id);
            } else if (gurbani_name_str.equalsIgnoreCase("Anand Sahib")) {
                uniqe_id = 888;
                Log.e("Test :", gurbani_name_str + " : id :" + uniqe_id);
            } else if (gurbani_name_str.equalsIgnoreCase("Ardass")) {
                uniqe_id = 999;
                Log.e("Test :", gurbani_name_str + " : id :" + uniqe_id);
            }
        } catch (Exception e) {
            Log.e("Test:", "Exception: " + e);
        }
    }
}
