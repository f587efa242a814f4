// Replacement for ExoPlayer 2's data source type: android.media.MediaPlayer reads the source's URI itself.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
