// Stand-in for the video player's aspect-ratio frame: its resize modes, as PlayerView takes them
// (fit 0, fill 3, zoom 4).
package com.google.android.exoplayer2.ui;

/**
 * Not a view here; the library's class is a FrameLayout.
 */
public final class AspectRatioFrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;
}
