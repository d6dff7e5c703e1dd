/*
 * Once the stream is prepared, hides the loader and starts the activity's videoView.
 */
package app.iptv.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.melvizo.tvapp.RerunPlayerActivity;

public final class RerunPreparedListener implements MediaPlayer.OnPreparedListener {
    public final RerunPlayerActivity activity;

    public RerunPreparedListener(RerunPlayerActivity rerunPlayerActivity) {
        this.activity = rerunPlayerActivity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        RerunPlayerActivity rerunPlayerActivity = this.activity;
        // The progress bar id belongs to the platform, so it is looked up by name in the android
        // package; getIdentifier returns 0 when no such id exists.
        int identifier = rerunPlayerActivity.getResources().getIdentifier("mediacontroller_progress", "id", "android");
        SeekBar seekBar = (SeekBar) rerunPlayerActivity.mediaController.findViewById(identifier);
        rerunPlayerActivity.loader.setVisibility(View.GONE);
        rerunPlayerActivity.videoView.start();
    }
}
