// Stand-in for ExoPlayer's ExoPlayerFactory: newSimpleInstance(context, trackSelector, loadControl)
// makes a player (SimpleExoPlayer).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        // All three arguments are ignored, while ExoPlayer builds the player's renderers and
        // buffering from them.
        return new SimpleExoPlayer();
    }
}
