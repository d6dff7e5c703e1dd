/*
 * Checks what happens to a session from login to exit: the exit dialogs, the keep-alive that logs
 * out an ended session, list loaders and the package summary reacting to a dead session, the error
 * panel, and the countdown alert for an account in use elsewhere. Sessions are started with
 * signIn, ended with endSession and probed with alive, which asks the keep-alive endpoint.
 * HomeActivity.instance is cleared before each test so each starts with no home instance recorded.
 * Exits are caught by clickExpectingExit, which traps System.exit and returns its status.
 */
package com.melvizo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.uptv.v3.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Session jobs (J7-J11): exit, keep-alive and session expiry, the package summary, the error panel
 * and the forced-logout alert, against the backend stand-in's one session per user.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends TestSupport {

    @Before
    public void noHomeYet() {
        HomeActivity.instance = null;
    }

    @Test
    public void exitFromTheLoginScreenGoesHomeAndEndsTheProcess() {
        MainActivity login = launch(MainActivity.class, null).get();
        waitFor("the version check", () -> login.buttonLayout.getVisibility() == android.view.View.VISIBLE);
        login.timer.cancel();
        login.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Do you want to close the app?"));
        // Status 0 is the code handed to System.exit; the home-category intent shows the user was
        // also sent to the launcher.
        assertEquals(0, clickExpectingExit(confirm));
        assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(login.isFinishing());
    }

    @Test
    public void exitFromBothHomeScreensSendsTheLogout() {
        // classicHome true pairs with ShortcutsActivity and false with HomeActivity; both must end
        // the server session on exit.
        String session = signIn("alice", "alice123", "phone", true);
        ShortcutsActivity shortcuts = launch(ShortcutsActivity.class, null).get();
        shortcuts.onBackPressed();
        assertEquals(0, clickExpectingExit(ShadowAlertDialog.getLatestAlertDialog()));
        // the process ends only after the logout request
        assertFalse(alive(session));
        assertTrue(shadowOf(shortcuts).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        String session2 = signIn("alice", "alice123", "phone", false);
        HomeActivity home = launch(HomeActivity.class, null).get();
        rowsLoaded(home);
        home.onBackPressed();
        assertEquals(0, clickExpectingExit(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(alive(session2));
        assertTrue(home.isFinishing());
    }

    @Test
    public void keepAliveLogsOutAnEndedSession() {
        String session = signIn("bob", "bob123", "phone", true);
        ActivityController<ShortcutsActivity> shortcuts = launch(ShortcutsActivity.class, null);
        assertTrue(alive(session));
        // The session is ended while the screen is open, so only the keep-alive can notice it.
        endSession();
        // back on the screen: the keep-alive runs at once, then every 60 s
        shortcuts.pause().resume();
        waitFor("the logout", () -> shortcuts.get().isFinishing());
        assertEquals("Session Expired, please log in again", ShadowToast.getTextOfLatestToast());
        // nextStarted confirms the login screen was the one started after logout.
        nextStarted(shortcuts.get(), MainActivity.class);

        signIn("bob", "bob123", "phone", false);
        ActivityController<HomeActivity> home = launch(HomeActivity.class, null);
        rowsLoaded(home.get());
        endSession();
        home.pause().resume();
        waitFor("the logout", () -> home.get().isFinishing());
        assertTrue(ShadowToast.showedToast("Session Expired, please log in again"));
    }

    @Test
    public void listLoaderWithAFailedSessionReturnsToLogin() {
        String session = signIn("alice", "alice123", "phone", false);
        HomeActivity home = launch(HomeActivity.class, null).get();
        rowsLoaded(home);
        // Ending the session after the rows load makes the movie list request the first to fail;
        // it toasts, closes the movie screen and home, starts login, and leaves the session dead.
        endSession();
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.select(nav.getMenu().findItem(R.id.nav_movie));
        MovieActivity movies = launch(MovieActivity.class, nextStarted(home, MovieActivity.class)).get();
        waitFor("the categories", () -> movies.categoryGallery.getAdapter() != null);
        // a category is shown one second after it is selected
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor("the session check", () -> ShadowToast.showedToast("Session Fail ,Please Login Again"));
        assertTrue(movies.isFinishing());
        assertTrue(home.isFinishing());
        nextStarted(movies, MainActivity.class);
        assertFalse(alive(session));
    }

    @Test
    public void missingSessionOpensTheErrorPanelWhoseButtonsWork() {
        // An empty Session preference makes the shortcuts screen start ErrorActivity among other
        // activities, so the loop drains all started intents and keeps the last one for
        // ErrorActivity.
        prefs().edit().putString("Session", "").putString("screen", "phone").commit();
        ShortcutsActivity shortcuts = launch(ShortcutsActivity.class, null).get();
        Intent error = null;
        for (Intent i = shadowOf(shortcuts).getNextStartedActivity(); i != null; i = shadowOf(shortcuts).getNextStartedActivity()) {
            error = ErrorActivity.class.getName().equals(i.getComponent().getClassName()) ? i : error;
        }
        assertNotNull(error);

        // The panel is relaunched from the same intent for each button, since every button closes
        // it.
        ErrorActivity panel = launch(ErrorActivity.class, error).get();
        panel.findViewById(R.id.btnErrOk).performClick();
        assertTrue(panel.isFinishing());

        panel = launch(ErrorActivity.class, error).get();
        panel.findViewById(R.id.btnErrCheckConnection).performClick();
        assertEquals("com.android.settings.wifi.WifiSettings", shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        assertTrue(panel.isFinishing());

        panel = launch(ErrorActivity.class, error).get();
        panel.findViewById(R.id.btnErrRestartApp).performClick();
        Intent restart = nextStarted(panel, IntroActivity.class);
        // The restart intent must clear the task so IntroActivity starts with no old screens
        // behind it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(panel.isFinishing());
    }

    @Test
    public void packageSummaryShowsInTheDrawerHeaderAndTheTabletMenu() {
        signIn("alice", "alice123", "phone", true);
        ShortcutsActivity phone = launch(ShortcutsActivity.class, null).get();
        NavigationView nav = phone.findViewById(R.id.nav_view);
        TextView header = nav.getHeaderView(0).findViewById(R.id.accountText_phone_package);
        waitFor("the summary", () -> header.getText().length() > 0);
        // The phone drawer header lists active packages with their end dates, one per line.
        assertTrue(header.getText().toString(), header.getText().toString().contains("Basic TV until 31/12/2035\nMovies and Series until 31/12/2035"));

        signIn("alice", "alice123", "tablet", false);
        HomeActivity tablet = launch(HomeActivity.class, null).get();
        TextView menu = tablet.findViewById(R.id.textView3);
        // The same account on a tablet shows its expired package in the home menu text.
        waitFor("the summary", () -> menu.getText().toString().contains("Sport expired 31/01/2024"));
    }

    @Test
    public void summaryWithNoSessionLogsOut() {
        signIn("carol", "carol123", "tablet", false);
        HomeActivity home = launch(HomeActivity.class, null).get();
        rowsLoaded(home);
        TextView menu = home.findViewById(R.id.textView3);
        // Ending the session after the home's summary has shown makes the search screen's request
        // the one that fails and logs out.
        waitFor("the home's own summary", () -> menu.getText().toString().contains("Basic TV expired 01/03/2024"));
        endSession();
        home.findViewById(R.id.btnMenuSearch).performClick();
        SearchActivity search = launch(SearchActivity.class, nextStarted(home, SearchActivity.class)).get();
        waitFor("the logout", () -> ShadowToast.showedToast("Session Fail ,Please Login Again"));
        nextStarted(search, MainActivity.class);
    }

    @Test
    public void loggedAlertCountsDownThenClearsTheSession() {
        String session = signIn("bob", "bob123", "phone", true);
        // msg is split on | into a kind, the shown text and a third field; only the text reaches
        // textView61.
        Intent intent = new Intent(app(), LoggedAlert.class).putExtra("msg", "logged|Your account is in use on another device|1.2.3.4");
        LoggedAlert alert = launch(LoggedAlert.class, intent).get();
        assertEquals("Your account is in use on another device", alert.textView61.getText().toString());
        // After 1100 ms the countdown reads 8; nine more seconds end it, starting login, setting
        // noautologin to yes and ending the session on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("8", alert.mTextField.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(alert.isFinishing());
        nextStarted(alert, MainActivity.class);
        assertEquals("yes", prefs().getString("noautologin", ""));
        waitFor("the session to clear", () -> !alive(session));
    }

    @Test
    public void loggedAlertCancelKeepsTheSession() {
        String session = signIn("bob", "bob123", "phone", true);
        Intent intent = new Intent(app(), LoggedAlert.class).putExtra("msg", "logged|Your account is in use on another device");
        LoggedAlert alert = launch(LoggedAlert.class, intent).get();
        // Cancel closes the alert and stops the countdown: eleven seconds later no login screen
        // has been started and the session is still alive.
        alert.findViewById(R.id.btncancel).performClick();
        assertTrue(alert.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(null, shadowOf(alert).getNextStartedActivity());
        assertTrue(alive(session));
    }

    // ---- helpers ----

    /** Waits until the modern home's rows have loaded, so that later requests see a settled screen. */
    static void rowsLoaded(HomeActivity home) {
        // A set currentContentCode marks the first row chosen; a task queued on the serial
        // executor runs only after the loaders queued before it, so its flag shows they are done,
        // and idling the main looper then delivers their results.
        waitFor("the rows", () -> home.currentContentCode != null);
        AtomicBoolean drained = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained.set(true));
        waitFor("the row loaders", drained::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as the app does and stores what MainActivity.login stores; returns the session. */
    static String signIn(String user, String password, String screen, boolean classicHome) {
        String session = login(user, password, screen);
        // classichome decides which home screen the launched screens treat as home.
        prefs().edit().putBoolean("classichome", classicHome).commit();
        return session;
    }

    static boolean alive(String session) {
        // The keep-alive reply contains result ok only while the session is live.
        return get("user/keepalive/?appversion=84&user_loggedsession=" + session).contains("<result>ok</result>");
    }

    /** Thrown instead of ending the test JVM when the app calls System.exit. */
    static final class ExitTrap extends SecurityException {
    }

    /**
     * Presses the dialog's OK button and returns the status that the app passed to System.exit,
     * which it calls on the serial executor once its logout request is done.
     */
    @SuppressWarnings("removal")
    static int clickExpectingExit(AlertDialog dialog) {
        // The replacement manager permits everything but exit: checkExit records the status and
        // throws ExitTrap, which aborts the app's exit call without stopping the JVM.
        SecurityManager before = System.getSecurityManager();
        // status starts at -1 so the wait below only passes once a real, non-negative code is
        // recorded.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new ExitTrap();
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The click returns before the exit happens, so the status is polled; the previous
            // manager is restored in finally even if this wait fails.
            waitFor("the exit", () -> status[0] >= 0);
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }
}
