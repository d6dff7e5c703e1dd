// Stand-in for ExoPlayer's DefaultLoadControl, made with the bandwidth meter and the buffer sizes
// in ms; the stand-in player buffers no media, so it needs none of them.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class DefaultLoadControl {
    public DefaultLoadControl(DefaultBandwidthMeter bandwidthMeter, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
    }
}
