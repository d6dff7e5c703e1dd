package runners;

import android.view.View;

import app.iptv.ui.RunOnUiTask;

/**
 * The UI-thread step of RunOnUiTask, which TvPlayerClassicActivity schedules when a channel starts
 * playing: mode 3 hides the EPG panel so that the video shows.
 */
public final class DelayedRunnable implements Runnable {

    public final RunOnUiTask task;
    public final int mode;

    public DelayedRunnable(RunOnUiTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public final void run() {
        task.activity.epgLayout.setVisibility(View.GONE);
    }
}
