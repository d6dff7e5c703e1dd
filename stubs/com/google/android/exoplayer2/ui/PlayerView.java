// Stand-in for the video player's view, on a platform FrameLayout: it holds the player (y1.d0_2)
// and keeps the state of its controller: i(indefinitely) shows it, hidden
// again after the show timeout unless shown indefinitely; h() says whether it should stay,
// which it should while the player is not playing. The stand-in player draws no video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import y1.d0_2;
import y1.y_2;

public class PlayerView extends FrameLayout {
    public d0_2 player;
    public boolean useController = true;
    public int controllerShowTimeoutMs = 5000;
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

    public void setPlayer(d0_2 player) {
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
            i(timeoutMs <= 0);
        }
    }

    public boolean h() {
        return this.player == null || this.player.state == y_2.STATE_IDLE || this.player.state == y_2.STATE_ENDED
                || !this.player.playWhenReady;
    }

    public void i(boolean indefinitely) {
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
