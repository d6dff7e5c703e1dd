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

    /** Logs in as MainActivity.login does, and keeps the prefs it keeps. */
    static String login(String user, String password) {
        String xml = get("user/loginnew/?user_email=" + user + "&user_password=" + password
                + "&forcelogin=1&device_id=robolectric&ua=test&app_version=84");
        Matcher m = Pattern.compile("<user_loggedsession>([^<]*)<").matcher(xml);
        assertTrue(xml, m.find() && !m.group(1).equals("na"));
        prefs().edit().putString("Username", user).putString("Password", password).putString("Session", m.group(1))
                .putString("noautologin", "nope").putString("user_name", user).putString("user_ip", "127.0.0.1")
                .putString("languagesaved", "en").putString("screen", "phone").putBoolean("classichome", false)
                .putBoolean("extplayer", false).putBoolean("private_enabled", false).commit();
        return m.group(1);
    }

    /** A request straight to the backend stand-in, for a test's own set-up and checks. */
    static String get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/api/" + path).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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
