/*
 * Once the trailer's MediaPlayer is prepared, hides TrailerActivity's progress bar and starts its
 * video view, so playback begins only when the source is ready.
 */
package app.iptv.ui;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.view.View;

import com.melvizo.tvapp.TrailerActivity;

public final class TrailerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final TrailerActivity activity;

    public TrailerPreparedListener(TrailerActivity activity) {
        this.activity = activity;
    }

    @TargetApi(16)
    @Override
    public final void onPrepared(MediaPlayer player) {
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.videoView.start();
    }
}
