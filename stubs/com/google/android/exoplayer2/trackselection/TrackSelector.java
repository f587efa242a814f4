// Replacement for ExoPlayer 2's track selector type: android.media.MediaPlayer picks the tracks itself.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
