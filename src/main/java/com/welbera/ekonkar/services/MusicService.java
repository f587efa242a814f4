/*
 * Plays bundled raw audio tracks chosen by title, in the background, and takes commands from two
 * sources: a client bound through MusicBinder that calls the service's methods directly, and
 * notification buttons whose PendingIntents come back as actions in onStartCommand. A client sets
 * the title with setSong and then calls playSong. playSong maps the title to a raw resource, swaps
 * in a new MediaPlayer for it, and shows the foreground notification on its first call. Play and
 * pause from the notification act on the same shared player and report back through the
 * MusicController given to setConnection. The isNotialreadyEnable flag keeps the notification from
 * being rebuilt until onDestroy resets it.
 */
package com.welbera.ekonkar.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.activities.IllusionActivity;
import com.welbera.ekonkar.interfaces.MusicController;
import com.welbera.ekonkar.interfaces.OnClickMusicPlay;

public class MusicService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    /**
     * Shared by every control path; playSong replaces it for each new track, and onUnbind releases
     * it and sets it to null.
     */
    private MediaPlayer player;
    private int songPosn;
    private String LOG_TAG = "NotificationS_ekonkar";
    private final IBinder musicBind = new MusicBinder();
    private int songResId;
    String song;
    /**
     * Set true by playSong and false by pausePlayer; it stays null until one of them runs.
     */
    Boolean isPlaying;
    OnClickMusicPlay onClickMusicPlay;
    MusicController musicController;
    /**
     * Last position in milliseconds read by getPosn; onResumePlayer seeks back to it.
     */
    int resumeLength;
    /**
     * True while no notification has been shown; showNotification sets it false and onDestroy sets
     * it back to true.
     */
    Boolean isNotialreadyEnable = true;
    Notification status;

    /**
     * Returned from onBind so a client in the same process can get this service instance and call
     * its methods directly.
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public void onCreate() {
// Create the service

        super.onCreate();
        songPosn = 0;

        // This first player has no data source; playSong releases it and creates one per track.
        player = new MediaPlayer();
    }


    /**
     * Applies only to the player held at the time of the call; a MediaPlayer later created in
     * playSong does not carry these settings.
     */
    public void initMusicPlayer() {
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public void setSong(String songName) {
        song = songName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;

    }

    /**
     * Stops and releases the player on unbind; returning false means onRebind is not called for
     * later binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {

        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
        player = null;
        return false;

    }

    /**
     * Reports the stored flag rather than the player's live state (see isPng), so it can be null
     * before playSong or pausePlayer runs.
     */
    public Boolean playState() {
        Log.e("check----", "playState");
        return isPlaying;


    }

    /**
     * Swaps the track only when the player exists and is idle or paused; while audio is playing
     * the call changes nothing but the flag, so switching tracks needs stopPlayer first.
     */
    public void playSong() {
        isPlaying = true;
        if (isNotialreadyEnable) {

            showNotification();
        }
        Log.e("MUSIC SERVICE", "Song name=" + song);
        if (song != null) {
            if (player != null) {
                if (player.isPlaying()) {
                    Log.e("check----", "music is already playing ");

                } else {
                    Log.e("check----", "playNew SOng");

                    // Titles match ignoring case but with exact spacing, including the double
                    // space in the Rehraas title. An unmatched title keeps the previous songResId,
                    // which is 0 before any match.
                    if (song.equalsIgnoreCase("Japji Sahib")) {
                        songResId = R.raw.japji_sahib;
                    } else if (song.equalsIgnoreCase("Jaap Sahib")) {
                        songResId = R.raw.jaap_sahib;
                    } else if (song.equalsIgnoreCase("Tav Prasad Savaiye")) {
                        songResId = R.raw.swaiyaee;
                    } else if (song.equalsIgnoreCase("Rehraas  Sahib")) {
                        songResId = R.raw.rehraas_sahib;
                    } else if (song.equalsIgnoreCase("Kirtan Sohila")) {
                        songResId = R.raw.kirtan_sohila;
                    } else if (song.equalsIgnoreCase("Mool Mantra")) {
                        songResId = R.raw.mool_mantra;
                    } else if (song.equalsIgnoreCase("Chaupai Sahib")) {
                        songResId = R.raw.chaupai_sahib;
                    } else if (song.equalsIgnoreCase("Ek Onkar")) {
                        songResId = R.raw.mool_mantra;
                    } else if (song.equalsIgnoreCase("Ardass")) {
                        songResId = R.raw.ardas;
                    } else if (song.equalsIgnoreCase("Anand Sahib")) {
                        songResId = R.raw.anand_sahib;
                    }

                    // The old player is released before the field is overwritten so its native
                    // resources are freed.
                    player.release();
                    // MediaPlayer.create prepares the player before returning, so sound begins
                    // only when a start call such as go or the play action arrives.
                    player = MediaPlayer.create(this, songResId);
                    // With looping on, the track restarts from the beginning at its end instead of
                    // stopping.
                    player.setLooping(true);


                    player.setOnPreparedListener(this);
                    player.setOnCompletionListener(this);
                    player.setOnErrorListener(this);
                }
            }
        }
    }

    /**
     * Resets the player to the idle state when it has advanced past zero; after a reset it needs a
     * new data source before it can play again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("check----", "complete");

        if (player.getCurrentPosition() > 0) {
            mp.reset();
        }
    }

    /**
     * Resets the player to idle; returning false tells MediaPlayer the error was not handled, so
     * the completion listener is also called.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("check----", "error");

        mp.reset();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        Log.e("check----", "prepared");

    }


    /**
     * Handles the action strings sent by the notification buttons. prev and play both resume a
     * stopped player and call clickOnPlay, pause calls clickOnpause, and stopforeground stops the
     * audio, removes the notification and ends the service. START_STICKY asks the system to
     * recreate the service after it is killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand", "****1234567890");
        Log.e("check----", "onStartCommand");


        if (intent == null) {
            Log.e("intent", "****");
        }

        // A sticky restart delivers a null intent
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.marothiatechs.customnotification.action.startforeground")) {
                if (isNotialreadyEnable) {
                    showNotification();
                }
                Log.e("check----", "playshowNotification");
            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.prev")) {

                // The prev action resumes playback exactly as play does.
                if (player != null) {
                    if (!player.isPlaying()) {
                        player.start();
                        musicController.clickOnPlay();
                        Log.e("check----", "playStartPrev");
                    }
                }
                Log.e(LOG_TAG, "Previous");
            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.play")) {

                if (player != null) {
                    if (!player.isPlaying()) {
                        player.start();
                        musicController.clickOnPlay();
                        Log.e("check----", "playStart");

                    }
                }
                Log.e(LOG_TAG, " Play");
            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.pause")) {


                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                        musicController.clickOnpause();
                        Log.e("check----", "playerPause");

                    }
                }
                Log.e(LOG_TAG, " Next");
            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.stopforeground")) {
                Log.e(LOG_TAG, " Stop Foreground Intent");
                Log.e("check----", "stop forgroundintent");

                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();


                    }

                }
                // Passing true also removes the ongoing notification.
                stopForeground(true);
                stopSelf();
            }
        }
        return START_STICKY;
    }

    /**
     * Also saves the position into resumeLength, so onResumePlayer resumes from the most recent
     * value polled here. It returns 0 when the player has been released.
     */
    public int getPosn() {

        if (player!= null) {
            resumeLength = player.getCurrentPosition();
            return resumeLength;
        } else {
            return 0;
        }
    }

    public void setConnection(MusicController musicController) {
        this.musicController = musicController;
    }

    /**
     * Duration in milliseconds, or 0 once the player has been released.
     */
    public int getDur() {
        if (player!= null) {

        return player.getDuration();}
        else {
            return 0;
        }
    }

    /**
     * Asks the player for its live state, unlike playState; returns false after onUnbind.
     */
    public boolean isPng() {
        Log.e("check----", "isplayingPng");
        if (player!= null){
            return player.isPlaying();
        }
        return false;

    }

    public void pausePlayer() {
        player.pause();
        isPlaying = false;
        Log.e("check----", "pause");

    }

    /**
     * Acts only while audio is playing: stop then reset leaves the player idle, so the next
     * playSong builds a fresh one. A paused player is left as it is.
     */
    public void stopPlayer() {
        if (player != null) {
            Log.e("check----", "stop");

            if (player.isPlaying()) {
                player.stop();
                player.reset();
            }
        }
    }

    /**
     * Position is in milliseconds, as returned by getPosn and getDur.
     */
    public void seek(int posn) {
        Log.e("Music service", "position =" + posn);
        Log.e("check----", "position");
        player.seekTo(posn);

    }

    public void go() {
        Log.e("check----", "startPlayer");

        player.start();


    }

    /**
     * For example, if getPosn last returned 42000, playback restarts 42 seconds into the track.
     */
    public void onResumePlayer() {
        Log.e("check----", "onResumePlayer");

        player.seekTo(resumeLength);
        player.start();
    }

    public void stop_service() {
        Log.e("check----", "stopService");
        stopForeground(true);
        stopSelf();

    }

    /**
     * Resetting the flag lets showNotification run again.
     */
    public void onDestroy() {
        Log.e("check----", "onDestroy");
        stopForeground(true);
        isNotialreadyEnable = true;
    }


    /**
     * Builds the collapsed and expanded notification layouts and wires their play, pause and
     * collapse buttons to intents aimed back at this service. Tapping the body opens
     * IllusionActivity, and the service is then promoted to the foreground.
     */
    private void showNotification() {
        isNotialreadyEnable = false;

        RemoteViews views = new RemoteViews(getPackageName(), R.layout.status_bar);
        RemoteViews bigViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        views.setViewVisibility(R.id.status_bar_icon, View.GONE);
        views.setViewVisibility(R.id.status_bar_album_art, View.VISIBLE);

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        Intent notificationIntent = new Intent(this, IllusionActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);

        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Intent playIntent = new Intent(this, MusicService.class);
        playIntent.setAction("com.marothiatechs.customnotification.action.play");

        // All three service PendingIntents use request code 0; they stay distinct because their
        // actions differ, so they do not replace each other.
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent pauseIntent = new Intent(this, MusicService.class);
        pauseIntent.setAction("com.marothiatechs.customnotification.action.pause");

        PendingIntent ppauseIntent = PendingIntent.getService(this, 0,
                pauseIntent, 0);

        Intent closeIntent = new Intent(this, MusicService.class);
        closeIntent.setAction("com.marothiatechs.customnotification.action.stopforeground");


        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        views.setOnClickPendingIntent(R.id.status_bar_pause, ppauseIntent);

        bigViews.setOnClickPendingIntent(R.id.status_bar_pause, ppauseIntent);

        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        views.setImageViewResource(R.id.status_bar_play, R.drawable.play_noti);
        bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.play_noti);

        views.setTextViewText(R.id.status_bar_track_name, song);
        bigViews.setTextViewText(R.id.status_bar_track_name, song);

        views.setTextViewText(R.id.status_bar_artist_name, "Artist Name");
        bigViews.setTextViewText(R.id.status_bar_artist_name, "Artist Name");

        bigViews.setViewVisibility(R.id.status_bar_artist_name, View.GONE);
        views.setViewVisibility(R.id.status_bar_artist_name, View.GONE);

        bigViews.setViewVisibility(R.id.status_bar_album_name, View.GONE);
        views.setViewVisibility(R.id.status_bar_album_name, View.GONE);

        bigViews.setViewVisibility(R.id.status_bar_album_art, View.VISIBLE);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder mBuilder = new Notification.Builder(this);

        // Creating a channel with an existing id does not add a second channel, so repeated calls
        // reuse this one.
        String channelId = "10001";

        // The channel must be set on the builder before the notification is built
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            mBuilder.setChannelId(channelId);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        status = mBuilder.build();

        status.contentView = views;
        status.bigContentView = bigViews;
        // The ongoing flag stops the user from swiping the notification away while the service
        // runs.
        status.flags = Notification.FLAG_ONGOING_EVENT;

        status.icon = R.mipmap.ic_launcher;
        status.contentIntent = pendingIntent;
        // Every call uses id 101, so a later call replaces the same notification rather than
        // adding another.
        startForeground(101, status);
    }
}
