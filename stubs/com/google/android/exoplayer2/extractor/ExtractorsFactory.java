// Replacement for ExoPlayer 2's extractors factory type: android.media.MediaPlayer reads the formats itself.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
