// Replacement for ExoPlayer 2's media source type: here a source is the URI the player plays.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /** What the MediaPlayer-backed SimpleExoPlayer plays. */
    Uri getUri();
}
