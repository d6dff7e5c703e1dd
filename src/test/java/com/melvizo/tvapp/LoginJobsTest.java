/*
 * Robolectric tests that drive the intro, login, registration, password-reset, language, update
 * and feedback screens through their own controls, against the IptvBackend object that the tests
 * also reach into by reflection. Results are read back from views, dialogs, toasts, started
 * intents, shared preferences and the backend's private fields. Every test starts from the state
 * set in freshStart, and stopTimers undoes what would leak into the next one: the static startup
 * flag, the default locale, the login screen's timer and the version the backend offers. Most
 * tests enter through loginScreen, which launches MainActivity and waits until its version check
 * has revealed the buttons.
 */
package com.melvizo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.uptv.v3.R;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.IptvBackend;

/**
 * Start-up and login screen jobs (J1-J6, J47 from the login screen, J49), each from the control a
 * user starts it with, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends TestSupport {

    /**
     * Default locale at the start of the test, put back in stopTimers because the default locale
     * is shared by the whole JVM.
     */
    private Locale startLocale;
    /**
     * Last MainActivity this class launched; stopTimers cancels only this one's timer, so a test
     * that replaces it must cancel the old timer first.
     */
    private MainActivity screen;

    @Before
    public void freshStart() {
        startLocale = Locale.getDefault();
        // startupFlag is static and would keep the value from an earlier test, so it is cleared
        // and the assertions see only what this launch set.
        HomeActivity.startupFlag = null;
        // the user agent that Android's runtime sets and the login request sends
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        // Pins the language to English so that the texts compared below match; the language test
        // writes "th" here.
        prefs().edit().putString("languagesaved", "en").commit();
    }

    @After
    public void stopTimers() throws Exception {
        // Null when the test never opened the login screen, as in the intro and register tests.
        if (screen != null) {
            // The timer keeps scheduling work after the test's assertions; cancelling it stops
            // that work from running into the next test.
            screen.timer.cancel();
        }
        // Puts last_version back to 84, the value at which the login screen shows no update
        // dialog, undoing the 85 set by the update test.
        setLastVersion("84");
        Locale.setDefault(startLocale);
    }

    /**
     * Launches the login screen, keeps it in screen for cleanup, and returns only after the
     * version check has finished.
     */
    private MainActivity loginScreen() {
        screen = launch(MainActivity.class, null).get();
        // The button row becomes visible only once the version check is done, also when an update
        // dialog is shown over it.
        waitFor("the version check", () -> screen.buttonLayout.getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void introMovesOnAtATouchOrAtTheEndOfTheVideo() {
        IntroActivity intro = launch(IntroActivity.class, null).get();
        VideoView video = intro.findViewById(R.id.videoView);
        // The video URI ends in the raw resource id, so the intro plays R.raw.intro1080p.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.intro1080p));
        long now = SystemClock.uptimeMillis();
        // One ACTION_DOWN at (10, 10) is enough to skip the intro; no ACTION_UP follows.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        nextStarted(intro, MainActivity.class);
        assertTrue(intro.isFinishing());

        // A second intro is launched because the first one is already finishing.
        IntroActivity played = launch(IntroActivity.class, null).get();
        VideoView video2 = played.findViewById(R.id.videoView);
        // Calls the completion listener directly, with no MediaPlayer, as if the video had played
        // to its end.
        shadowOf(video2).getOnCompletionListener().onCompletion(null);
        nextStarted(played, MainActivity.class);
        assertTrue(played.isFinishing());
    }

    @Test
    public void loginScreenPreparesItselfFromTheVersionFile() {
        // Saved credentials are expected to be copied into the input fields.
        prefs().edit().putString("Username", "alice").putString("Password", "alice123").commit();
        MainActivity login = loginScreen();
        // Each getBoolean default is the opposite of the expected value, so these pass only if the
        // first start wrote firstrun, extplayer and classichome.
        assertFalse(prefs().getBoolean("firstrun", true));
        assertFalse(prefs().getBoolean("extplayer", true));
        assertTrue(prefs().getBoolean("classichome", false));
        assertEquals("alice", login.usernameInput.getText().toString());
        assertEquals("alice123", login.passwordInput.getText().toString());
        // current version: no dialog, the buttons wait for the user
        assertTrue(HomeActivity.startupFlag);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, login.buttonLayout.getVisibility());
        // background music from the version file, and the backdrops rotate
        waitFor("the music", () -> login.musicUrl != null);
        assertTrue(login.musicUrl.endsWith("/media/music/theme1.mp3"));
        // each track plays to its end (one second here), then the next, then the list again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(login.musicUrl.endsWith("/media/music/theme2.mp3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After the second track the list starts over at the first.
        assertTrue(login.musicUrl.endsWith("/media/music/theme1.mp3"));
        // The first rotation shows the switcher's child 1.
        waitFor("a backdrop change", () -> login.switcher.getDisplayedChild() == 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginScreenWithoutMusicInTheVersionFileStaysQuiet() throws Exception {
        // Reaches the backend's version-file attributes by reflection so the music entry can be
        // changed for this test only.
        Object config = backendField("config");
        Field values = config.getClass().getDeclaredField("attrs");
        values.setAccessible(true);
        Map<String, String> map = (Map<String, String>) values.get(config);
        // put returns the previous value, kept so the finally block can restore it for later
        // tests.
        String musics = map.put("musics", "0");
        try {
            MainActivity login = loginScreen();
            // Running the background tasks and then the main looper makes a null musicUrl mean no
            // music, not music still loading.
            drainBackgroundTasks();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(login.musicUrl);
        } finally {
            map.put("musics", musics);
        }
    }

    @Test
    public void newerVersionOffersTheUpdateAndNoKeepsTheLoginScreen() throws Exception {
        // 85 is newer than what the login screen accepts as current, so the update dialog appears.
        setLastVersion("85");
        MainActivity login = loginScreen();
        // The flag is false whenever an update is offered.
        assertFalse(HomeActivity.startupFlag);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // The release notes appear in the message one per line.
        assertTrue(message, message.contains("New version available") && message.contains("New movie grid\nBug fixes"));
        // The negative button is the "No" answer that keeps the user on the login screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the dialog to close", () -> !dialog.isShowing());
        // No activity was started, so neither the download nor a home screen began.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.buttonLayout.getVisibility());
    }

    @Test
    public void refusedStoragePermissionClosesTheLoginScreen() {
        // Both storage permissions are refused before launch, so the screen has to request them.
        shadowOf(app()).denyPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        screen = launch(MainActivity.class, null).get();
        // All of MainActivity.permissions are requested together in one request.
        assertEquals(MainActivity.permissions.length, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);
        // the user refuses in the system's dialog
        screen.onRequestPermissionsResult(1, MainActivity.permissions, new int[] {-1, -1});
        // The toast names the refused permission.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Required permission 'android.permission."));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginOpensTheClassicOrTheModernHome() {
        MainActivity login = loginScreen();
        // With classichome still true from the first start, a good login opens ShortcutsActivity.
        typeAndLogin(login, "alice", "alice123");
        waitFor("the home screen", login::isFinishing);
        nextStarted(login, ShortcutsActivity.class);
        String session = prefs().getString("Session", "");
        // The session kept in preferences must be one the backend still accepts.
        assertTrue(SessionJobsTest.alive(session));
        assertEquals("alice", prefs().getString("user_name", ""));
        // the password went in the request body, and is not kept on the device
        assertKeptOutOfUrls("alice123");
        assertFalse(prefs().contains("Password"));

        // With classichome off, the same login opens HomeActivity instead.
        prefs().edit().putBoolean("classichome", false).commit();
        MainActivity again = loginScreen();
        typeAndLogin(again, "bob", "bob123");
        waitFor("the home screen", again::isFinishing);
        nextStarted(again, HomeActivity.class);
    }

    @Test
    public void refusedLoginsShowTheirDialogAndStay() {
        MainActivity login = loginScreen();
        // A wrong password must show the failure dialog and leave the screen as it was.
        typeAndLogin(login, "alice", "wrong");
        waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("Login failed") && message.contains("Wrong username or password."));
        assertEquals(View.VISIBLE, login.buttonLayout.getVisibility());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // this device logs out, another one logs in: its IP is shown, and this device stays out
        login("carol", "carol123", "phone");
        endSession();
        // forcelogin=1 from another device id gives that device the account's session; the session
        // is kept so it can be checked and cleared at the end.
        String other = tag(get("user/loginnew/?user_email=carol&user_password=carol123&forcelogin=1"
                + "&device_id=living-room-box&ua=test&app_version=84"), "user_loggedsession");
        // Cleared so the wait below sees the new dialog rather than the earlier login-failure
        // dialog.
        ShadowAlertDialog.reset();
        typeAndLogin(login, "carol", "carol123");
        waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("already logged in from:\n\n127.0.0.1\n\nPlease log out on the other device"));
        assertEquals(View.VISIBLE, login.buttonLayout.getVisibility());
        assertFalse(login.isFinishing());
        // The app did not force its own login, so the other device's session stays alive.
        assertTrue(SessionJobsTest.alive(other));
        get("user/clearsession/?user_loggedsession=" + other);
    }

    @Test
    public void loginAndUpdateWithoutTheNetworkKeepTheLoginScreen() {
        MainActivity login = loginScreen();
        // The backend is stopped and nulled so every request fails; it is started again on port
        // 8765 at the end of the test.
        backend.stop();
        backend = null;
        typeAndLogin(login, "alice", "alice123");
        // Waiting for either outcome lets the test fail on the assertions instead of on a timeout.
        waitFor("the login's end", () -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(View.VISIBLE, login.buttonLayout.getVisibility());

        // The update button is called directly with a null view.
        login.btnUpdateClick(null);
        // The progress dialog shown for the download; its closing marks the download's end.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the download's end", () -> login.isFinishing() || !progress.isShowing());
        assertEquals("Update error!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        backend = IptvBackend.start(8765);
    }

    @Test
    public void registerCreatesAnAccountThatCanLogIn() {
        RegisterActivity form = openFrom(R.id.btnReg, RegisterActivity.class);
        // nanoTime makes the address unique, so an account left by an earlier run cannot collide
        // with this one.
        String email = "dave" + System.nanoTime() + "@example.com";
        fill(form, R.id.editText9, "Dave", R.id.editText10, "Lee", R.id.editText11, "0810000009",
                R.id.editText12, email, R.id.editText13, "dave123");
        form.findViewById(R.id.button2).performClick();
        waitFor("the result", form::isFinishing);
        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
        // The registration request put no password= in any URL.
        assertKeptOutOfUrls("password=");
        // The new account must be able to sign in, answered with a reply longer than three
        // characters.
        assertTrue(SessionJobsTest.signIn(email, "dave123", "phone", true).length() > 3);
    }

    @Test
    public void registerWithAnEmptyFieldShowsTheError() {
        RegisterActivity form = openFrom(R.id.btnReg, RegisterActivity.class);
        // The phone field is left empty, which must stop the form before it finishes.
        fill(form, R.id.editText9, "Erin", R.id.editText10, "Ko", R.id.editText11, "",
                R.id.editText12, "erin@example.com", R.id.editText13, "erin123");
        form.findViewById(R.id.button2).performClick();
        TextView error = form.findViewById(R.id.txtErr);
        waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Please fill in all fields", error.getText().toString());
        assertFalse(form.isFinishing());
    }

    @Test
    public void resetPasswordAcceptsTheMatchingPhoneOnly() {
        ForgetPassActivity form = openFrom(R.id.btnForgetPass, ForgetPassActivity.class);
        // A phone number that does not belong to the account is refused with a visible error.
        fill(form, R.id.editText6, "bob", R.id.editText7, "0899999999");
        form.findViewById(R.id.button2).performClick();
        TextView error = form.findViewById(R.id.txtErr);
        waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("User ID and phone number do not match", error.getText().toString());

        // The same form is reused after the error, now with the account's own phone number.
        fill(form, R.id.editText6, "bob", R.id.editText7, "0810000002");
        form.findViewById(R.id.button2).performClick();
        waitFor("the result", form::isFinishing);
        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageSwitchSavesAndReopensInThai() {
        MainActivity login = loginScreen();
        TextView lang = login.findViewById(R.id.icoLang);
        // The label offers the language not in use, here Thai while the screen is in English.
        assertEquals("ภาษาไทย", lang.getText().toString());
        lang.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Change the language?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the restart", login::isFinishing);
        assertEquals("th", prefs().getString("languagesaved", ""));
        // The screen restarts itself; the intent is kept to relaunch it below.
        Intent again = nextStarted(login, MainActivity.class);

        // The old screen's timer is cancelled here because stopTimers cancels only the screen kept
        // last.
        screen.timer.cancel();
        screen = launch(MainActivity.class, again).get();
        assertEquals("English", ((TextView) screen.findViewById(R.id.icoLang)).getText().toString());
        // The login button's label is now the Thai text.
        assertEquals("เข้าสู่ระบบ", ((TextView) screen.findViewById(R.id.button11)).getText().toString());
    }

    @Test
    public void updateButtonDownloadsTheApkAndHandsItToTheInstaller() {
        MainActivity login = loginScreen();
        // as on a device, the app's own external files lie under the external storage
        File download = login.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Four getParent steps climb from the app's downloads folder to the storage root, so the
        // download lies under external storage as on a device.
        ShadowEnvironment.setExternalStorageDirectory(download.toPath().getParent().getParent().getParent().getParent());
        // Clears the provider's cached roots so they are built again for this test's folders.
        freshFileProvider();
        login.btnUpdateClick(null);
        waitFor("the download", login::isFinishing);
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.uptv.v3.fileprovider", install.getData().getAuthority());
        // The installer gets read access to the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(download, "uplay/app.apk");
        // The APK is saved under uplay/ in the downloads folder and must have all 8192 bytes.
        assertEquals(8192, apk.length());
    }

    @Test
    public void feedbackSendsTheTextAndThanks() throws Exception {
        MainActivity login = loginScreen();
        // The feedback handler is called directly with a null view.
        login.btnFeedbackClick(null);
        // Launches the form from the intent the login screen started.
        FeedbackActivity form = launch(FeedbackActivity.class, nextStarted(login, FeedbackActivity.class)).get();
        fill(form, R.id.editText4, "alice@example.com", R.id.edit_texto, "Channel 3 stutters at night");
        form.findViewById(R.id.button13).performClick();
        waitFor("the thanks", form::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // The backend's received feedback, read by reflection; the newest entry is this test's.
        List<String> received = backendField("feedback");
        String last = received.get(received.size() - 1);
        // Each entry is the email, a colon and a space, then the text.
        assertTrue(last, last.startsWith("alice@example.com: ") && last.endsWith("Channel 3 stutters at night"));
    }

    /**
     * Opens the login screen, taps the given control and launches the activity of the given type
     * that the tap started.
     */
    private <T extends Activity> T openFrom(int control, Class<T> type) {
        MainActivity login = loginScreen();
        login.findViewById(control).performClick();
        return launch(type, nextStarted(login, type)).get();
    }

    /**
     * Fills both inputs and taps the login button; the result arrives later, so callers wait for
     * it.
     */
    private static void typeAndLogin(MainActivity login, String user, String password) {
        login.usernameInput.setText(user);
        login.passwordInput.setText(password);
        login.findViewById(R.id.button11).performClick();
    }

    /**
     * Takes alternating view ids and texts, so an odd count throws ArrayIndexOutOfBoundsException
     * at the last id.
     */
    private static void fill(Activity form, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** FileProvider keeps its roots across tests; each test has its own storage folders. */
    static void freshFileProvider() {
        try {
            // sCache is static, so roots cached by one test would otherwise point into another
            // test's folders.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test rather than being skipped.
            throw new AssertionError(e);
        }
    }

    /** The version that the backend's version file offers. */
    @SuppressWarnings("unchecked")
    static void setLastVersion(String version) throws Exception {
        // Writes into the same attrs map as the music test, so the change stays until it is set
        // again.
        Object config = backendField("config");
        Field values = config.getClass().getDeclaredField("attrs");
        values.setAccessible(true);
        ((Map<String, String>) values.get(config)).put("last_version", version);
    }

    @SuppressWarnings("unchecked")
    static <T> T backendField(String name) throws Exception {
        // Reads a private field of the current backend; while backend is null, field.get throws
        // NullPointerException.
        Field field = IptvBackend.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(backend);
    }
}
