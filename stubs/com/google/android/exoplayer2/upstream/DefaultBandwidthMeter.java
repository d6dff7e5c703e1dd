// Stand-in for ExoPlayer's DefaultBandwidthMeter: given to the load control; the stand-in player
// measures nothing, as nothing reads it.
package com.google.android.exoplayer2.upstream;

/**
 * Empty; the library's meter estimates bitrate from transfers.
 */
public final class DefaultBandwidthMeter {
}
