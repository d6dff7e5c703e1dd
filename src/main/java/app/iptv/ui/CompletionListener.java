/*
 * Decides what happens when a MediaPlayer finishes, based on the selector passed at construction.
 * Selector 0 treats the activity as the rerun player and closes it. Any other value treats it as
 * the classic VOD player, which moves to the next episode for a series and closes otherwise. The
 * activity must match its selector or the cast fails.
 */
package app.iptv.ui;

import android.app.Activity;
import android.media.MediaPlayer;

import com.melvizo.tvapp.RerunPlayerActivity2;
import com.melvizo.tvapp.VodPlayerClassic;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final int which;
    public final Activity activity;

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (this.which) {
            case 0: {
                RerunPlayerActivity2 rerunActivity = (RerunPlayerActivity2) this.activity;
                rerunActivity.finish();
                break;
            }
            default: {
                VodPlayerClassic vodActivity = (VodPlayerClassic) this.activity;
                // Series continue with the next episode, anything else closes the player
                if (vodActivity.getIntent().getStringExtra("TYPE").equals("serie")) {
                    vodActivity.playNextEpisode();
                } else {
                    vodActivity.finish();
                }
                break;
            }
        }
    }

    public CompletionListener(Activity activity, int which) {
        this.which = which;
        this.activity = activity;
    }
}
