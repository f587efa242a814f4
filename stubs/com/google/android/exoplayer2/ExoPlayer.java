// Replacement for ExoPlayer 2's player interface (r2.1-era): its states and the listener of a player.
package com.google.android.exoplayer2;

public interface ExoPlayer {

    /** No source is prepared, or the player was stopped or failed. */
    int STATE_IDLE = 1;
    /** The source is being prepared. */
    int STATE_BUFFERING = 2;
    /** Ready to play; playing while playWhenReady is set. */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    interface EventListener {

        void onTimelineChanged(Timeline timeline, Object manifest);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPositionDiscontinuity();

        void onPlayerError(ExoPlaybackException error);
    }
}
