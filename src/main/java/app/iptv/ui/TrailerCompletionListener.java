/*
 * Ends the held TrailerActivity from MediaPlayer's completion callback, so the screen closes
 * without user input when the trailer reaches its end.
 */
package app.iptv.ui;

import android.media.MediaPlayer;

import com.melvizo.tvapp.TrailerActivity;

/** Closes the trailer activity when playback finishes. */
public final class TrailerCompletionListener implements MediaPlayer.OnCompletionListener {

    public final TrailerActivity activity;

    public TrailerCompletionListener(TrailerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.finish();
    }
}
