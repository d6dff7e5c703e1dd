/*
 * On a MediaPlayer error, shows a long Can't load stream toast.
 */
package app.iptv.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.melvizo.tvapp.RerunPlayerActivity;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final RerunPlayerActivity activity;

    public PlayerErrorListener(RerunPlayerActivity rerunPlayerActivity) {
        this.activity = rerunPlayerActivity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        RerunPlayerActivity rerunPlayerActivity = this.activity;
        Context applicationContext = rerunPlayerActivity.getApplicationContext();
        String str = RerunPlayerActivity.session;
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(applicationContext, "Can't load stream", 1).show();
        // Returning false marks the error as unhandled, so MediaPlayer then calls the
        // OnCompletionListener, if one is set.
        return false;
    }
}
