// Replacement for ExoPlayer 2's buffering policy type: android.media.MediaPlayer buffers on its own.
package com.google.android.exoplayer2;

public interface LoadControl {
}
