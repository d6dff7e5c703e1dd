// Stand-in for the video player's load control (a default load control): the buffer sizes in ms;
// the stand-in player buffers no media, so it only keeps them.
package y1;

public final class e {
    public final e3.j bandwidthMeter;
    public final int minBufferMs;
    public final int maxBufferMs;
    public final int bufferForPlaybackMs;
    public final int bufferForPlaybackAfterRebufferMs;

    public e(e3.j bandwidthMeter, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        this.bandwidthMeter = bandwidthMeter;
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }
}
