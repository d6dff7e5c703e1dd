/*
 * Base class for the Robolectric job tests. It starts one IptvBackend on port 8765, shared by
 * every test class through a static field, and clears its record of served URLs before each test.
 * After each test it waits for the AsyncTask pool to drain and cancels the home screens' timers.
 * Tests log in with login, which calls the backend directly over HTTP and writes the preferences
 * the app reads. They then start screens with launch, follow the intents those screens start with
 * nextStarted, and poll with waitFor, which runs the main looper between checks.
 */
package com.melvizo.tvapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.IptvBackend;

/** Starts the backend stand-in once, and lets a test wait for the app's background requests. */
public abstract class TestSupport {

    /**
     * Static so that one server serves all test classes; null means it must be started before the
     * next test.
     */
    protected static IptvBackend backend;

    @Before
    public void startBackend() {
        if (backend == null) {
            backend = IptvBackend.start(8765);
        }
        // seen collects the URLs the backend has served; clearing it limits assertKeptOutOfUrls to
        // this test's requests.
        backend.seen.clear();
        // Every media source plays: one second long, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Granted up front so that code checking storage permission goes on without asking.
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Lets the requests that a test left running end within it: their replies are posted to this
     * test's main looper, which is reset before the next test, so no late reply reaches that one.
     */
    @After
    public void drainBackgroundTasks() throws InterruptedException {
        // Its active count and queue together show tasks that are running and tasks still waiting.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Gives up after 10 s, so a stuck task cannot hang the suite.
        long end = System.nanoTime() + 10_000_000_000L;
        // Quiet twice, 100 ms apart: a task just handed to a worker counts as active only once
        // the worker has begun it.
        int quiet = 0;
        while (quiet < 2 && System.nanoTime() < end) {
            // Any busy check resets quiet to 0, so the two quiet checks must come in a row. It
            // sleeps 20 ms while the pool is busy and 100 ms between quiet checks.
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            Thread.sleep(quiet == 0 ? 20 : 100);
        }
    }

    /** Stops the home screens' keep-alive timers, so that none goes on into the next test. */
    @After
    public void stopRefreshTimers() {
        if (ShortcutsActivity.refreshTimer != null) {
            ShortcutsActivity.refreshTimer.cancel();
        }
        if (HomeActivity.refreshTimer != null) {
            HomeActivity.refreshTimer.cancel();
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. This is the preference file the login state is written to.
        return app().getSharedPreferences("ihdfiveUserInfo", 0);
    }

    /** A request straight to the backend stand-in (api_url + path), for a test's own set-up and checks. */
    protected static String get(String path) {
        try {
            // api_url is the app's own string resource, so these requests reach the same server
            // the app uses.
            HttpURLConnection c = (HttpURLConnection) new URL(app().getString(com.uptv.v3.R.string.api_url) + path).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any failure becomes an AssertionError and fails the test. That includes an HTTP
            // error status, which makes getInputStream throw.
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in as MainActivity.login does (user/loginnew, from this device) and keeps the prefs it
     * keeps, with the given screen type, classic home on and the private section off; returns the
     * session.
     */
    protected static String login(String user, String password, String screen) {
        // The Robolectric device's ANDROID_ID, sent as device_id.
        String device = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        String xml = get("user/loginnew/?user_email=" + user + "&user_password=" + password
                + "&forcelogin=1&device_id=" + device + "&ua=test&app_version=84");
        String session = tag(xml, "user_loggedsession");
        // An empty session or "na" counts as a failed login. The reply is the assertion message,
        // so it shows on failure.
        assertTrue(xml, !session.isEmpty() && !session.equals("na"));
        // commit writes synchronously, so activities launched right after this see these values.
        prefs().edit().putString("Username", user).putString("Session", session)
                .putString("noautologin", "nope").putString("user_name", tag(xml, "user_name"))
                .putString("user_ip", tag(xml, "user_ip")).putString("contact_info", tag(xml, "contact_info"))
                .putString("languagesaved", "en").putString("screen", screen).putBoolean("classichome", true)
                .putBoolean("extplayer", false).putBoolean("private_enabled", false).commit();
        return session;
    }

    /** Ends the stored session at the backend (user/clearsession), as a logout elsewhere does. */
    protected static void endSession() {
        get("user/clearsession/?user_loggedsession=" + prefs().getString("Session", ""));
    }

    /** Fails if a request URL that the backend has served in this test holds that text. */
    protected static void assertKeptOutOfUrls(String text) {
        // Holds seen's lock while iterating, since the backend may add URLs from its own threads.
        synchronized (backend.seen) {
            for (String url : backend.seen) {
                assertFalse(url, url.contains(text));
            }
        }
    }

    /** Runs the steps and returns the URLs that the app requested from the main thread meanwhile. */
    protected static List<String> requestsOnTheMainThread(Runnable steps) {
        List<String> onMain = new CopyOnWriteArrayList<>();
        ProxySelector system = ProxySelector.getDefault();
        // HttpURLConnection asks the default ProxySelector before each connection. This one
        // records the URI when the caller is the main looper thread and always answers with a
        // direct connection.
        ProxySelector.setDefault(new ProxySelector() { // every connection asks it first
            @Override
            public List<Proxy> select(URI uri) {
                if (Looper.getMainLooper().isCurrentThread()) {
                    onMain.add(uri.toString());
                }
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            // Restored in finally, so a failing step cannot leave the recording selector in place
            // for later tests.
            ProxySelector.setDefault(system);
        }
        return onMain;
    }

    /** The text of the first element of that name in a reply, or "". */
    protected static String tag(String xml, String name) {
        // The match is non-greedy and, without DOTALL, cannot span lines. With two elements of the
        // same name only the first is returned.
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /** Runs the main looper until the condition holds, while the app's tasks talk to the backend. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, Duration.ZERO);
    }

    /** waitFor that also moves the main looper's clock on by tick each round. */
    protected static void waitFor(String what, BooleanSupplier condition, Duration tick) {
        // Fails after 20 s of wall-clock time.
        long end = System.nanoTime() + 20_000_000_000L;
        while (true) {
            // With a zero tick only tasks already due run; a positive tick also moves the looper's
            // clock, so delayed posts become due.
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // Gives background threads time to finish their requests between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing.
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }

    /** The next activity that the given one started, checked by class. */
    protected static Intent nextStarted(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent means nothing was started. The full class names are compared.
        // getNextStartedActivity takes the intent off the queue, so two calls see two successive
        // starts.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible; a null intent gives the
        // activity a default one.
        return Robolectric.buildActivity(type, intent).setup();
    }
}
