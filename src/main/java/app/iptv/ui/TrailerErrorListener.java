/*
 * Closes the trailer screen on any media playback error. It returns true, so MediaPlayer treats
 * the error as handled and does not go on to call the completion listener.
 */
package app.iptv.ui;

import android.media.MediaPlayer;

import com.melvizo.tvapp.TrailerActivity;

public final class TrailerErrorListener implements MediaPlayer.OnErrorListener {
    public final TrailerActivity activity;

    public TrailerErrorListener(final TrailerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.activity.finish();
        return true;
    }
}
