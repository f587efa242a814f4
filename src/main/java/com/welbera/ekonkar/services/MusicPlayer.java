/*
 * Started service that plays one bundled recording, chosen by the "song" extra, on a single
 * MediaPlayer. onStartCommand records the title and calls playMusic, which maps the title,
 * ignoring case, to a raw resource, releases any earlier player and starts a new one. Binding is
 * not supported, and onDestroy releases the player.
 */
package com.welbera.ekonkar.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.welbera.ekonkar.R;

public class MusicPlayer extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private String songTitle;
    private MediaPlayer mediaPlayer;
    /**
     * Raw resource id of the current recording; a title not in the list keeps the previous value.
     */
    private int song;

    public MusicPlayer() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @SuppressWarnings("all")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null && intent.getStringExtra("song") != null) {
            songTitle = intent.getStringExtra("song");
            playMusic();
        }
        // If the process is killed, the system restarts the service with the last intent, so the
        // chosen recording plays again from the start.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    public void playMusic() {
        // Both "Mool Mantra" and "Ek Onkar" map to mool_mantra, and the Rehraas title must keep
        // its double space to match.
        if (songTitle.equalsIgnoreCase("Japji Sahib"))
            song = R.raw.japji_sahib;
        else if (songTitle.equalsIgnoreCase("Jaap Sahib"))
            song = R.raw.jaap_sahib;
        else if (songTitle.equalsIgnoreCase("Tav Prasad Savaiye"))
            song = R.raw.swaiyaee;
        else if (songTitle.equalsIgnoreCase("Rehraas  Sahib"))
            song = R.raw.rehraas_sahib;
        else if (songTitle.equalsIgnoreCase("Kirtan Sohila"))
            song = R.raw.kirtan_sohila;
        else if (songTitle.equalsIgnoreCase("Mool Mantra"))
            song = R.raw.mool_mantra;
        else if (songTitle.equalsIgnoreCase("Chaupai Sahib"))
            song = R.raw.chaupai_sahib;
        else if (songTitle.equalsIgnoreCase("Ek Onkar"))
            song = R.raw.mool_mantra;
        else if (songTitle.equalsIgnoreCase("Ardass"))
            song = R.raw.ardas;
        else if (songTitle.equalsIgnoreCase("Anand Sahib"))
            song = R.raw.anand_sahib;

        // Releasing the old player first means a new start request replaces the current recording
        // instead of playing over it.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(this, song);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // MediaPlayer.create() returns an already prepared player, so onPrepared is never called
        mediaPlayer.start();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start and stop this service, not bind to it.
        return null;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Stops and releases the player; the service itself is left running.
        mediaPlayer.stop();
        mediaPlayer.release();
    }
}
