// Replacement for ExoPlayer 2's HTTP data source factory: android.media.MediaPlayer fetches the URI itself.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
