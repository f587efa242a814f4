// Replacement for ExoPlayer 2's timeline type: the stand-in player has no timeline to report.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
