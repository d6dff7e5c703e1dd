// Stand-in for the video player's load control (a default load control), made with the buffer
// sizes in ms; the stand-in player buffers no media, so it needs none of them.
package y1;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class e {
    public e(DefaultBandwidthMeter bandwidthMeter, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
    }
}
