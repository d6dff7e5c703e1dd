/*
 * Timer task that reads VodPlayer2's current playback position and reports it as a string,
 * skipping a position of exactly zero.
 */
package app.iptv.ui;

import com.melvizo.tvapp.VodPlayer2;

import java.util.TimerTask;

public final class PositionSaveTask extends TimerTask {

    public final VodPlayer2 player;

    public PositionSaveTask(VodPlayer2 vodPlayer2) {
        this.player = vodPlayer2;
    }

    public final void run() {
        String position = String.valueOf(player.player.getCurrentPosition());
        if (!position.equals("0")) {
            player.reportPosition(position);
        }
    }
}
