// Stand-in for ExoPlayer's TrackGroupArray: a type that player listeners name in a
// callback the stand-in player never makes.
package com.google.android.exoplayer2.source;

/**
 * Holds no track groups, unlike ExoPlayer's version.
 */
public final class TrackGroupArray {
}
