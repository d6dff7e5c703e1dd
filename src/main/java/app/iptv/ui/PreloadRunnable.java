/*
 * Makes a single hop to the UI thread: run may be called from any thread, and it only posts one
 * runnable that starts every home-screen row in a fixed order.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.HomeActivity;

import java.util.ArrayList;

/**
 * Loads the rows of HomeActivity's home screen. PreloadTask runs it on its own thread; the row
 * loaders touch views, so they are started on the main thread, and each queues its fetch on the
 * serial executor behind PreloadTask.
 */
public final class PreloadRunnable implements Runnable {

    public final HomeActivity activity;

    public PreloadRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // All the calls sit in one posted runnable, so they start on the UI thread in the order
        // written, with no other main-thread work between them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "new" fills the hero banner and the item grid first.
                activity.loadVodCategory("new");
                activity.loadTvCategory("pop");
                activity.loadVodCategory("pop");
                activity.loadSeriesCategory("pop");
                activity.loadSeriesCategory("new");
                activity.loadVodCategory("upd");
                activity.loadTvCategory("latest");
                activity.loadSeriesCategory("cat_rerun1");
                activity.loadSeriesCategory("cat_rerun2");
                activity.loadSeriesCategory("cat_rerun3");
                activity.loadSeriesCategory("latest_eps");
                // The latest-items task gets a fresh list and the serial executor, so it runs
                // after every task already queued there.
                new HomeLatestTask(activity, new ArrayList()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, activity);
            }
        });
    }
}
