// Replacement for ExoPlayer 2's default buffering policy: android.media.MediaPlayer buffers on its own.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
