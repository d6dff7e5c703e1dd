/*
 * Handles a media playback error by showing a "Can't play this video" toast and finishing the
 * player screen. Kind 0 treats the activity as RerunPlayerActivity2 and any other kind as
 * VodPlayerClassic.
 */
package app.iptv.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.melvizo.tvapp.RerunPlayerActivity2;
import com.melvizo.tvapp.VodPlayerClassic;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    public final int kind;
    public final Activity activity;

    public PlaybackErrorListener(Activity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final boolean onError(final MediaPlayer mediaPlayer, final int n, final int n2) {
        switch (this.kind) {
            case 0: {
                final RerunPlayerActivity2 rerunPlayerActivity2 = (RerunPlayerActivity2) this.activity;
                Toast.makeText(rerunPlayerActivity2.getApplicationContext(), "Can't play this video", Toast.LENGTH_LONG).show();
				rerunPlayerActivity2.finish();

                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // its completion listener.
                return true;
            }
            default: {
                final VodPlayerClassic vodPlayerClassic = (VodPlayerClassic) this.activity;
                final String session = VodPlayerClassic.session;
                Toast.makeText(vodPlayerClassic.getApplicationContext(), "Can't play this video", Toast.LENGTH_LONG).show();
                vodPlayerClassic.finish();
                return true;
            }
        }
    }
}
