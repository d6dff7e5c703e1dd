// Stand-in for ExoPlayer's TrackSelectionArray: a type that player listeners name in a
// callback the stand-in player never makes.
package com.google.android.exoplayer2.trackselection;

/**
 * Empty, unlike the library's array, which holds track selections.
 */
public final class TrackSelectionArray {
}
