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
        do {
            activity.position.post(new Runnable() {
                @Override
                public void run() {
                    double d1 = activity.videoView.getCurrentPosition();
                    Double.isNaN(d1);
                    double d2 = duration;
                    Double.isNaN(d2);
                    Double valueOf1 = Double.valueOf(d1 / 1000.0d);
                    Double valueOf2 = Double.valueOf(d2 / 1000.0d);

                    String d = RerunPlayerActivity2.formatTime(valueOf1.longValue()) + "/" + RerunPlayerActivity2.formatTime(valueOf2.longValue());
                    activity.position.setText(d);
                    activity.seekBar.setProgress(activity.videoView.getCurrentPosition());

                }
            });
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (activity.loaded && activity.videoView.getCurrentPosition() < duration);
    }
}
