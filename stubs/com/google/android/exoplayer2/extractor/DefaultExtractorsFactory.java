// Replacement for ExoPlayer 2's default extractors: android.media.MediaPlayer reads the formats itself.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
