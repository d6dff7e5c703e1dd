// Stand-in for ExoPlayer's FormatHolder: format is the format a renderer's read gives.
package com.google.android.exoplayer2;

public final class FormatHolder {
    public Format format;
}
