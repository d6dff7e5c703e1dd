// Stand-in for ExoPlayer's Format: its MIME type, its DRM data (null when none is
// needed) and the offset added to its samples' times.
package com.google.android.exoplayer2;

public final class Format {
    public final String sampleMimeType;
    public final Object drmInitData;
    public final long subsampleOffsetUs;

    public Format(String sampleMimeType, Object drmInitData, long subsampleOffsetUs) {
        this.sampleMimeType = sampleMimeType;
        this.drmInitData = drmInitData;
        this.subsampleOffsetUs = subsampleOffsetUs;
    }
}
