// Stand-in for ExoPlayer's ExoPlaybackException: why the stream could not be loaded.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    /**
     * ExoPlayer makes these only through typed factory methods such as createForSource; here any
     * cause is wrapped directly.
     */
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
