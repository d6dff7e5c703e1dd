/*
 * Each time the Timer fires it on the timer's own thread, it posts the runnable to the handler, so
 * the work runs on the handler's thread.
 */
package app.iptv.ui;

import android.os.Handler;

import java.util.TimerTask;

public final class PosterRefresher extends TimerTask {

    public final Handler handler;
    public final Runnable runnable;

    public PosterRefresher(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        handler.post(runnable);
    }
}
