package app.iptv.ui;

import com.melvizo.tvapp.VodPlayer2;

import java.util.Timer;

/**
 * Only the state-change callback has behaviour; every other callback is deliberately empty.
 */
public final class VodPlayerStateListener implements y1.y_2.a_2 {
    public final  VodPlayer2 player;

    public VodPlayerStateListener(VodPlayer2 vodPlayer2) {
        this.player = vodPlayer2;

    }
    public final void B(y1.w_2 w_2Var) {
    }

    public final void c() {

    }

    /**
     * State 1 shows controls, 2 shows the loader and controls, 3 hides the loader, and 4 ends
     * playback. Any other value changes nothing.
     */
    public final void f(boolean z, int i) {
        if (i != 1) {
            if (i == 2) {
                this.player.bufferLoader.setVisibility(0);
                this.player.showControls();
                return;
            } else if (i != 3) {
                if (i == 4) {
                    this.player.bufferLoader.setVisibility(8);
                    // Stops the periodic position saving before the player is released.
                    Timer timer = this.player.positionTimer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    this.player.releasePlayer();
                    // The TYPE extra must be present. "serie" or "series" moves on to the next
                    // episode; any other type closes the player.
                    if (this.player.getIntent().getStringExtra("TYPE").equals("serie") || this.player.getIntent().getStringExtra("TYPE").equals("series")) {
                        this.player.playNextEpisode();
                    } else {
                        this.player.finish();
                    }
                    
                    return;
                }
                return;
            }
        } else {
            this.player.showControls();
        }
        this.player.bufferLoader.setVisibility(8);
    }

    public final void h(boolean z) {
    }

    public final void j(int i) {
    }

    public final void k(n2.s_2 s_2Var, b3.g_2 g_2Var) {
    }

    public final void o(y1.e0_2 e0_2Var, int i) {
    }

    public final void s(boolean z) {
    }

    public final void v(int i) {
    }

    public final void x(y1.h_2 h_2Var) {
    }
}
