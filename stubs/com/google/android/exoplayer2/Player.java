// Stand-in for ExoPlayer's Player and its EventListener: the player (SimpleExoPlayer) calls
// onPlayerStateChanged(playWhenReady, state) on each state change, with states 1 idle,
// 2 buffering, 3 ready and 4 ended, and onPlayerError(error) when the stream cannot be loaded.
package com.google.android.exoplayer2;

/**
 * ExoPlayer's Player also declares the playback controls; this one has only the states and the
 * listener.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int state);

        void onPlayerError(ExoPlaybackException error);
    }
}
