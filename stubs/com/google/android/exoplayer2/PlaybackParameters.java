// Stand-in for ExoPlayer's PlaybackParameters: a type that player listeners name in a callback the
// stand-in player never makes.
package com.google.android.exoplayer2;

/**
 * ExoPlayer's version holds speed and pitch; this one holds nothing.
 */
public final class PlaybackParameters {
}
