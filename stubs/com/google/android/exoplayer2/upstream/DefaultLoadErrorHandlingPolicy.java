// Stand-in for ExoPlayer's DefaultLoadErrorHandlingPolicy: how often a failed playlist load is tried
// and how long to wait before the next try.
package com.google.android.exoplayer2.upstream;

public final class DefaultLoadErrorHandlingPolicy {
    /**
     * Fixed at three, where the library's policy takes a retry count.
     */
    public final int attempts = 3;

    // 1 s after the first failure, 2 s after the second, at most 5 s.
    public final long retryDelayMs(int failures) {
        return Math.min(failures * 1000L, 5000L);
    }
}
