/*
 * Meant to run on its own thread. Each pass posts an update of positionText and seekBar to the UI
 * thread, then sleeps. The body always runs at least once. The loop stops when activity.playing
 * turns false or the position reaches duration.
 */
package app.iptv.ui;

import com.melvizo.tvapp.RerunPlayerActivity2;
import com.melvizo.tvapp.VodPlayerClassic;

// VodPlayerClassic's twin of ProgressUpdater: refreshes the position text and seek bar
// every 500 ms while the video plays
public final class VodProgressUpdater implements Runnable {
    public final VodPlayerClassic activity;
    public final int duration;
    public VodProgressUpdater(VodPlayerClassic activity, int duration) {
        this.activity = activity;
        this.duration = duration;
    }

    @Override
    public final void run() {
        do {
            activity.positionText.post(new Runnable() {
                @Override
                public void run() {
                    long position = activity.videoView.getCurrentPosition() / 1000L;
                    // Positions are milliseconds: dividing by 1000 gives seconds for formatTime,
                    // so 95000 ms shows as formatTime(95), while the seek bar takes the raw
                    // milliseconds.
                    String text = RerunPlayerActivity2.formatTime(position) + "/" + RerunPlayerActivity2.formatTime(duration / 1000L);
                    activity.positionText.setText(text);
                    activity.seekBar.setProgress(activity.videoView.getCurrentPosition());
                }
            });
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt is only printed, and the loop goes on to its condition check.
                e.printStackTrace();
            }
        }
        while (activity.playing && activity.videoView.getCurrentPosition() < duration);
    }
}
