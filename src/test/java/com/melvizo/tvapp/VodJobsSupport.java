/*
 * Adds what the movie, series, search and private tests need on top of TestSupport. It logs in
 * with classichome turned off, and it offers waits that either move the main looper's clock or
 * watch the AsyncTask pool. It can also hold back a screen's first background tasks until after a
 * tap. The held tasks run on the test thread in the order they were queued, and their replies
 * reach the views when the main looper is then idled.
 */
package com.melvizo.tvapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the movie, series, search and private job tests share: a login as the app makes it, and waits that let time pass. */
abstract class VodJobsSupport extends TestSupport {

    /** Logs in as MainActivity.login does, with the modern home. */
    static String login(String user, String password) {
        // TestSupport.login always stores classichome as true, so only that flag is overwritten
        // afterwards.
        String session = login(user, password, "phone");
        prefs().edit().putBoolean("classichome", false).commit();
        return session;
    }

    /** Like waitFor, but the main looper's clock moves on too, so posted delays (the 1 s category wait) run. */
    static void waitTicking(String what, BooleanSupplier condition) {
        // Each round moves the clock 100 ms, so a 1 s posted delay runs after about ten rounds.
        waitFor(what, condition, Duration.ofMillis(100));
    }

    /** Waits until the requests that the screen has started have ended and their replies are shown. */
    static void waitForReplies(String what) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls until no pool task is running or waiting, then idles the looper so that the posted
        // replies run.
        waitFor(what, () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the details screen and taps its favourite button before the favourite state has come, then lets it come. */
    static <T extends Activity> T tapFavouriteBeforeItsState(Class<T> type, Intent intent, Function<T, View> favButton) {
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask executed from here on goes into held instead of running, so the
        // favourite state cannot arrive before the click.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        T details;
        try {
            details = launch(type, intent).get();
            favButton.apply(details).performClick();
        } finally {
            // Restored in finally, so later tasks run normally even if the launch or the click
            // throws.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The held tasks run on the test thread; their results are posted to the main looper,
        // which the idle then drains.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    /** A user's tap on a list or grid row. */
    static void clickRow(AdapterView<?> list, int position) {
        // Passes a row view built by the adapter, so listeners that read the clicked view get a
        // real row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }
}
