// Stand-in for ExoPlayer's PlayerView, on a platform FrameLayout: it holds the player
// (SimpleExoPlayer) and keeps the state of its controller: showController(indefinitely) shows it,
// hidden again after the show timeout unless shown indefinitely; shouldShowControllerIndefinitely()
// says whether it should stay, which it should while the player is not playing. The stand-in player
// draws no video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
    public SimpleExoPlayer player;
    public boolean useController = true;
    public int controllerShowTimeoutMs = 5000;
    /**
     * Visibility is only this flag: nothing is drawn, where the library's view shows and hides its
     * control bar.
     */
    public boolean controllerVisible;
    public final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            controllerVisible = false;
        }
    };

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Only stores the player; the library's view also attaches its video output and listeners.
     */
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    // The stand-in draws no video, so there is nothing to resize.
    public void setResizeMode(int resizeMode) {
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            removeCallbacks(this.hideController);
            this.controllerVisible = false;
        }
    }

    // 0 or less keeps the controller until it is hidden.
    public void setControllerShowTimeoutMs(int timeoutMs) {
        this.controllerShowTimeoutMs = timeoutMs;
        if (this.controllerVisible) {
            showController(timeoutMs <= 0);
        }
    }

    public boolean shouldShowControllerIndefinitely() {
        return this.player == null || this.player.state == Player.STATE_IDLE || this.player.state == Player.STATE_ENDED
                || !this.player.playWhenReady;
    }

    public void showController(boolean indefinitely) {
        if (!this.useController) {
            return;
        }
        this.controllerVisible = true;
        removeCallbacks(this.hideController);
        if (!indefinitely && this.controllerShowTimeoutMs > 0) {
            postDelayed(this.hideController, this.controllerShowTimeoutMs);
        }
    }
}
