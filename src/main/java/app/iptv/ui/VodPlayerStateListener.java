/*
 * Drives VodPlayer2's buffering spinner, controls and end-of-playback handling from ExoPlayer
 * state changes. Every other callback is left empty.
 */
package app.iptv.ui;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.melvizo.tvapp.VodPlayer2;

import java.util.Timer;

public final class VodPlayerStateListener implements Player.EventListener {
    public final  VodPlayer2 player;

    public VodPlayerStateListener(VodPlayer2 vodPlayer2) {
        this.player = vodPlayer2;

    }
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    public final void onSeekProcessed() {

    }

    /**
     * Idle shows the controls and hides the loader. Buffering shows both the loader and the
     * controls. Ready only hides the loader. Ended hides it, stops the position timer, releases
     * the player and moves on.
     */
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState != Player.STATE_IDLE) {
            if (playbackState == Player.STATE_BUFFERING) {
                this.player.bufferLoader.setVisibility(0);
                this.player.showControls();
                return;
            } else if (playbackState != Player.STATE_READY) {
                if (playbackState == Player.STATE_ENDED) {
                    this.player.bufferLoader.setVisibility(8);
                    Timer timer = this.player.positionTimer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The player is released before the TYPE check, on both the series and the
                    // finish paths.
                    this.player.releasePlayer();
                    // A TYPE of serie or series plays the next episode; any other type, e.g. vod,
                    // closes the screen.
                    if (this.player.getIntent().getStringExtra("TYPE").equals("serie") || this.player.getIntent().getStringExtra("TYPE").equals("series")) {
                        this.player.playNextEpisode();
                    } else {
                        this.player.finish();
                    }
                    
                    return;
                }
                // Any other state value returns without touching the loader.
                return;
            }
        } else {
            this.player.showControls();
        }
        // Reached only for the idle and ready states.
        this.player.bufferLoader.setVisibility(8);
    }

    public final void onLoadingChanged(boolean isLoading) {
    }

    public final void onRepeatModeChanged(int repeatMode) {
    }

    public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    public final void onTimelineChanged(Timeline timeline, int reason) {
    }

    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    public final void onPositionDiscontinuity(int reason) {
    }

    public final void onPlayerError(ExoPlaybackException error) {
    }
}
