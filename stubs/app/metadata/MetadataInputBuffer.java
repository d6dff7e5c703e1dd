// Stand-in for ExoPlayer's MetadataInputBuffer (in the project's copy of the player's
// metadata package): one sample's bytes in data, its time and flags (4 end of stream,
// 0x80000000 decode only).
package app.metadata;

import java.nio.ByteBuffer;

public final class MetadataInputBuffer {
    public static final int FLAG_DECODE_ONLY = 0x80000000;

    /**
     * Zero capacity and never enlarged here; ExoPlayer's buffer grows through ensureSpaceForWrite.
     */
    public ByteBuffer data = ByteBuffer.allocate(0);
    public int flags;
    public long timeUs;
    public long subsampleOffsetUs;

    public final void clear() {
        this.flags = 0;
        this.timeUs = 0;
        this.subsampleOffsetUs = 0;
        this.data.clear();
    }

    public final boolean getFlag(int flag) {
        return (this.flags & flag) == flag;
    }

    public final boolean isDecodeOnly() {
        return getFlag(FLAG_DECODE_ONLY);
    }

    // Makes the written bytes readable from the start.
    public final void flip() {
        this.data.flip();
    }
}
