/*
 * A Runnable that reaches the activity through RunOnUiTask's activity field and sets its epgLayout
 * to GONE; it must run on the main thread because it changes a view.
 */
package app.iptv.ui;

import android.view.View;

/**
 * The UI-thread step of RunOnUiTask, which TvPlayerClassicActivity schedules when a channel starts
 * playing: it hides the EPG panel so that the video shows.
 */
public final class HideEpgRunnable implements Runnable {

    public final RunOnUiTask task;

    public HideEpgRunnable(RunOnUiTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.epgLayout.setVisibility(View.GONE);
    }
}
