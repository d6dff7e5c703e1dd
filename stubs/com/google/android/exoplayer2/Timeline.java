// Stand-in for ExoPlayer's Timeline: a type that player listeners name in callbacks the
// stand-in player never makes.
package com.google.android.exoplayer2;

/**
 * Empty here, unlike ExoPlayer's abstract Timeline of windows and periods.
 */
public final class Timeline {
}
