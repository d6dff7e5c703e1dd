package runners;

import android.view.View;

import app.iptv.ui.RunOnUiTask;

/**
 * The UI-thread step of RunOnUiTask, which TvPlayerClassicActivity schedules when a channel starts
 * playing: it hides the EPG panel so that the video shows. RunOnUiTask passes mode 3, its only
 * use, so the mode is not kept.
 */
public final class DelayedRunnable implements Runnable {

    public final RunOnUiTask task;

    public DelayedRunnable(RunOnUiTask task, int mode) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.epgLayout.setVisibility(View.GONE);
    }
}
