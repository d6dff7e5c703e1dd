// Stand-in for ExoPlayer's DefaultTrackSelector: the stand-in player plays the stream as it comes,
// so there is nothing to select.
package com.google.android.exoplayer2.trackselection;

/**
 * Selects nothing, unlike the library's selector, which chooses tracks.
 */
public final class DefaultTrackSelector {
}
