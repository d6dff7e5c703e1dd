// Stand-in for the video player's metadata decoder factory (in the project's copy of the player's
// metadata package): DEFAULT decodes ID3 tags ("application/id3").
package app.metadata;

import y1.Format;

public class MetadataDecoderFactory {
    public static final MetadataDecoderFactory DEFAULT = new MetadataDecoderFactory();

    public boolean supportsFormat(Format format) {
        return "application/id3".equals(format.sampleMimeType);
    }

    public ChannelListLoadTask createDecoder(Format format) {
        if (!supportsFormat(format)) {
            throw new IllegalArgumentException("No metadata decoder for " + format.sampleMimeType);
        }
        return new ChannelListLoadTask();
    }
}
