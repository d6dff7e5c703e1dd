// Stand-in for the video player's sample format: its MIME type, its DRM data (null when none is
// needed) and the offset added to its samples' times.
package y1;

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
