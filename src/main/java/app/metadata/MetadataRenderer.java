/*
 * An ExoPlayer renderer for metadata tracks. Each render call reads at most one sample, decodes it
 * with a decoder chosen for the current format, and queues the result with its timestamp in a
 * five-slot ring. It then delivers at most one queued item whose time has been reached to the
 * MetadataOutput. Delivery goes through a Handler on the given Looper, or straight to the output
 * on the rendering thread when no Looper was given. Position resets and disabling empty the queue.
 */
package app.metadata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;

import java.util.Arrays;

public final class MetadataRenderer extends BaseRenderer implements Handler.Callback {
    public final MetadataOutput output;
    public final Handler handler;
    public final MetadataDecoderFactory decoderFactory;
    public final FormatHolder formatHolder;
    public final MetadataInputBuffer inputBuffer;
    // Decoded metadata waits in a ring buffer of five slots until its timestamp is reached.
    public final Metadata[] pendingMetadata;
    public int readIndex;
    public int pendingCount;
    public final long[] pendingTimestamps;
    public MetadataDecoder decoder;
    public boolean inputEnded;

    @Override
    public final void onDisabled() {
        Arrays.fill(this.pendingMetadata, null);
        pendingCount = 0;
        readIndex = 0;
        decoder = null;
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final boolean isEnded() {
        return inputEnded;
    }

    @Override
    public final int supportsFormat(Format format) {
        if (decoderFactory.supportsFormat(format)) {
            // 4, 2 and 0 are ExoPlayer's handled, unsupported-DRM and unsupported-type capability
            // values.
            return supportsFormatDrm(null, format.drmInitData) ? 4 : 2;
        }
        return 0;
    }

    @Override
    public final void onPositionReset(long positionUs, boolean joining) {
        Arrays.fill(pendingMetadata, null);
        pendingCount = 0;
        readIndex = 0;
        inputEnded = false;
    }

    @Override
    public final void onStreamChanged(Format[] formats, long offsetUs) {
        // Only the first format of the new stream chooses the decoder. This must run before render
        // decodes any sample.
        decoder = decoderFactory.createDecoder(formats[0]);
    }

    @Override
    public final void render(long positionUs, long elapsedRealtimeUs) {
        // While five items are waiting, no further input is read until one is delivered, so the
        // ring never overwrites a pending slot.
        if (!inputEnded && pendingCount < 5) {
            inputBuffer.clear();
            int result = readSource(formatHolder, inputBuffer, false);
            // -4 is ExoPlayer's buffer-read result, and flag 4 marks the end of the stream.
            // Decode-only buffers are skipped without decoding.
            if (result == -4) {
                if (inputBuffer.getFlag(4)) {
                    inputEnded = true;
                } else if (!inputBuffer.isDecodeOnly()) {
                    inputBuffer.subsampleOffsetUs = formatHolder.format.subsampleOffsetUs;
                    inputBuffer.flip();
                    int start = readIndex;
                    int count = pendingCount;
                    // New items go after the last queued one, wrapping around. For example,
                    // readIndex 3 with 4 pending writes to slot (3+4)%5 = 2.
                    int index = (start + count) % 5;
                    Metadata metadata = decoder.decode(inputBuffer);
                    // A null decode result takes no slot and leaves the count unchanged.
                    if (metadata != null) {
                        pendingMetadata[index] = metadata;
                        pendingTimestamps[index] = inputBuffer.timeUs;
                        pendingCount = ++count;
                    }
                }
            }
        }
        if (pendingCount > 0) {
            int oldest = readIndex;
            // Only the oldest item is checked, so items are delivered in queue order, at most one
            // per call.
            if (pendingTimestamps[oldest] <= positionUs) {
                Metadata metadata = pendingMetadata[oldest];
                Handler handler = this.handler;
                if (handler != null) {
                    handler.obtainMessage(0, (Object)metadata).sendToTarget();
                } else {
                    output.onMetadata(metadata);
                }
                Metadata[] metadataArray = pendingMetadata;
                int released = readIndex;
                metadataArray[released] = null;
                int next = released + 1;
                // The freed slot is cleared and the head advances with wrapping, so readIndex 4
                // becomes 0.
                readIndex = next % 5;
                int remaining = pendingCount - 1;
                pendingCount = remaining;
            }
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what == 0) 
        {
            Metadata metadata = (Metadata)message.obj;
            output.onMetadata(metadata);
            return true;
        }
        // render only ever posts message 0, so any other code is rejected.
        throw new IllegalStateException();
    }

    public MetadataRenderer(MetadataOutput metadataOutput, Looper looper) {
        // 4 is ExoPlayer's metadata track type.
        super(4);
        MetadataDecoderFactory defaultFactory = MetadataDecoderFactory.DEFAULT;
        output = metadataOutput;
        Handler handler;
        // A null looper leaves the handler null, so render calls the output directly.
        if (looper == null) {
            handler = null;
        } else {
            handler = new Handler(looper, (Handler.Callback)this);
        }
        this.handler = handler;
        decoderFactory = defaultFactory;
        formatHolder = new FormatHolder();
        inputBuffer = new MetadataInputBuffer();
        pendingMetadata = new Metadata[5];
        pendingTimestamps = new long[5];
    }
}
