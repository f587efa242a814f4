// Replacement for ExoPlayer 2's SimpleExoPlayer (r2.1-era calls): plays the source's URI with
// android.media.MediaPlayer and tells its listeners the player's states and errors.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * States: STATE_BUFFERING while the MediaPlayer prepares, STATE_READY once prepared (playing while
 * playWhenReady is set), STATE_ENDED on completion, STATE_IDLE after stop or an error. MediaPlayer's
 * callbacks, and so the listeners, run on the looper of the thread that called prepare (the main one
 * when it has none). A released player ignores later calls.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean released;

    SimpleExoPlayer(Context context) {
    }

    /** A listener added twice is told once. */
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        if (released)
            return;
        closeMediaPlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer)
                    return;
                if (playWhenReady)
                    mp.start();
                for (EventListener listener : listeners)
                    listener.onLoadingChanged(false);
                setState(STATE_READY);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer && playbackState == STATE_READY)
                    setState(STATE_ENDED);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer)
                    fail(new RuntimeException("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        try {
            player.setDataSource(mediaSource.getUri().toString());
            player.prepareAsync();
        } catch (Exception e) {
            fail(e);
            return;
        }
        for (EventListener listener : listeners)
            listener.onLoadingChanged(true);
        setState(STATE_BUFFERING);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady)
            return;
        this.playWhenReady = playWhenReady;
        if (playbackState == STATE_READY) {
            if (playWhenReady)
                mediaPlayer.start();
            else
                mediaPlayer.pause();
        }
        for (EventListener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, playbackState);
    }

    public void stop() {
        if (released)
            return;
        closeMediaPlayer();
        setState(STATE_IDLE);
    }

    public void release() {
        closeMediaPlayer();
        listeners.clear();
        released = true;
    }

    private void fail(Exception cause) {
        closeMediaPlayer();
        ExoPlaybackException error = new ExoPlaybackException(cause);
        for (EventListener listener : listeners)
            listener.onPlayerError(error);
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        if (playbackState == state)
            return;
        playbackState = state;
        for (EventListener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, state);
    }

    private void closeMediaPlayer() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.reset();
            player.release();
        }
    }
}
