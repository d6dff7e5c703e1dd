/*
 * Loops while the activity reports the video loaded and its position is below the given duration.
 * Each pass posts the refresh to the position view so that view updates happen on the UI thread,
 * then the loop thread sleeps.
 */
package app.iptv.ui;

import com.melvizo.tvapp.RerunPlayerActivity2;

// Refreshes the position text and seek bar every 500 ms while the video plays
public final class ProgressUpdater implements Runnable {
    public final RerunPlayerActivity2 activity;
    public final int duration;
    public ProgressUpdater(RerunPlayerActivity2 activity, int duration) {
        this.activity = activity;
        this.duration = duration;
    }

    @Override
    public final void run() {
        // A do-while loop, so one refresh is posted even when the video is not yet loaded.
        do {
            activity.position.post(new Runnable() {
                @Override
                public void run() {
                    double positionMs = activity.videoView.getCurrentPosition();
                    double durationMs = duration;
                    // Example: a position of 83500 ms and a duration of 600000 ms give 83 and 600
                    // seconds after longValue truncates them.
                    Double positionSeconds = Double.valueOf(positionMs / 1000.0d);
                    Double durationSeconds = Double.valueOf(durationMs / 1000.0d);

                    String text = RerunPlayerActivity2.formatTime(positionSeconds.longValue()) + "/" + RerunPlayerActivity2.formatTime(durationSeconds.longValue());
                    activity.position.setText(text);
                    // The seek bar receives the raw millisecond position.
                    activity.seekBar.setProgress(activity.videoView.getCurrentPosition());

                }
            });
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop goes on to its condition.
                e.printStackTrace();
            }
        }
        while (activity.loaded && activity.videoView.getCurrentPosition() < duration);
    }
}
