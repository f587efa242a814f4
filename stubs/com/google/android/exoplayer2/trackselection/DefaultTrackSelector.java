// Replacement for ExoPlayer 2's default track selector: android.media.MediaPlayer picks the tracks itself.
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(Handler eventHandler) {
    }
}
