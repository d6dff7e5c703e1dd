// Stand-in for ExoPlayer's MetadataDecoderFactory (in the project's copy of the player's
// metadata package): DEFAULT decodes ID3 tags ("application/id3").
package app.metadata;

import com.google.android.exoplayer2.Format;

public class MetadataDecoderFactory {
    public static final MetadataDecoderFactory DEFAULT = new MetadataDecoderFactory();

    public boolean supportsFormat(Format format) {
        // Only ID3 here; ExoPlayer's DEFAULT also takes emsg and SCTE-35.
        return "application/id3".equals(format.sampleMimeType);
    }

    public MetadataDecoder createDecoder(Format format) {
        if (!supportsFormat(format)) {
            throw new IllegalArgumentException("No metadata decoder for " + format.sampleMimeType);
        }
        return new MetadataDecoder();
    }
}
