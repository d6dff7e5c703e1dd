package com.melvizo.tvapp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the movie, series, search and private job tests share: a login as the app makes it, and waits that let time pass. */
abstract class VodJobsSupport extends TestSupport {

    /** Logs in as MainActivity.login does, with the modern home. */
    static String login(String user, String password) {
        String session = login(user, password, "phone");
        prefs().edit().putBoolean("classichome", false).commit();
        return session;
    }

    /** Like waitFor, but the main looper's clock moves on too, so posted delays (the 1 s category wait) run. */
    static void waitTicking(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A user's tap on a list or grid row. */
    static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }
}
