/*
 * Drives the help, logout and update buttons of the phone and tablet settings screens under
 * Robolectric against the test backend. Each test signs a user in with SessionJobsTest.signIn,
 * launches a screen and clicks a button. It then checks the activity started next, the latest
 * toast, or whether the backend still treats the session as alive. Those checks poll with waitFor
 * because the screens work off the main thread. The update tests first run the login screen's
 * version check, which sets the static HomeActivity.startupFlag that the settings screens read.
 * The before hook clears that static, and the after hook restores the served last version, so no
 * test inherits another's state.
 */
package com.melvizo.tvapp;

import static com.melvizo.tvapp.SessionJobsTest.alive;
import static com.melvizo.tvapp.SessionJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.uptv.v3.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Account and tool jobs: help (J42), log out (J43) and the settings screens' update buttons (J47).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountToolsJobsTest extends TestSupport {

    /**
     * Clears the static home fields so neither a home instance nor a version result from an
     * earlier test carries over; the update tests rely on versionCheck to set startupFlag afresh.
     */
    @Before
    public void noHomeYet() {
        HomeActivity.instance = null;
        HomeActivity.startupFlag = null;
    }

    @After
    public void resetVersion() throws Exception {
        // Two update tests raise the served version to "85"; setting it back keeps that raise from
        // reaching later tests.
        LoginJobsTest.setLastVersion("84");
    }

    @Test
    public void helpShowsTheResellerContactOnPhoneAndTablet() {
        // On the phone, help is a separate HelpActivity, started from the settings screen; its
        // contact text arrives after a background fetch, so it is polled before the exact
        // comparison.
        signIn("alice", "alice123", "phone", true);
        OtherSetting_Phone phone = launch(OtherSetting_Phone.class, null).get();
        phone.findViewById(R.id.btnHelp).performClick();
        HelpActivity help = launch(HelpActivity.class, nextStarted(phone, HelpActivity.class)).get();
        waitFor("the contact", () -> help.resellercontact.getText().length() > 0);
        assertEquals("Reseller North, LINE @north-tv, 081-111-1111", help.resellercontact.getText().toString());

        signIn("bob", "bob123", "tablet", true);
        OtherSetting tablet = launch(OtherSetting.class, null).get();
        // The tablet settings screen shows help in place by making helpLayout visible instead of
        // starting an activity, so the contact is read from its own view.
        tablet.findViewById(R.id.btnHelp).performClick();
        assertEquals(View.VISIBLE, tablet.helpLayout.getVisibility());
        waitFor("the contact", () -> "Reseller South, LINE @south-tv, 082-222-2222".equals(tablet.resellerContact.getText().toString()));
    }

    @Test
    public void logoutFromPhoneAndTabletSettingsEndsTheSession() {
        // signIn returns the session token, kept so the backend can be asked after the logout
        // whether that session still lives.
        String session = signIn("alice", "alice123", "phone", true);
        OtherSetting_Phone phone = launch(OtherSetting_Phone.class, null).get();
        phone.findViewById(R.id.btnLogout).performClick();
        // The logout button only asks; pressing the confirm dialog's positive button is what
        // starts the logout.
        confirm("Do you really want to logout the app?");
        Intent login = nextStarted(phone, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes the login screen replace the activities above it in the
        // task rather than stacking on top of them.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The backend logout runs in the background, so the old session is polled until it is no
        // longer alive.
        waitFor("the logout", () -> !alive(session));

        String session2 = signIn("bob", "bob123", "tablet", true);
        OtherSetting tablet = launch(OtherSetting.class, null).get();
        tablet.findViewById(R.id.btnLogout).performClick();
        confirm("Do you really want to logout the app?");
        nextStarted(tablet, MainActivity.class);
        waitFor("the logout", () -> !alive(session2));
    }

    @Test
    public void logoutFromTheDrawerOfBothHomes() {
        String session = signIn("alice", "alice123", "phone", true);
        ShortcutsActivity shortcuts = launch(ShortcutsActivity.class, null).get();
        NavigationView nav = shortcuts.findViewById(R.id.nav_view);
        // Chooses the logout entry as a drawer tap would; from Shortcuts this needs no
        // confirmation dialog.
        nav.select(nav.getMenu().findItem(R.id.nav_logout));
        nextStarted(shortcuts, MainActivity.class);
        assertTrue(shortcuts.isFinishing());
        waitFor("the logout", () -> !alive(session));

        String session2 = signIn("bob", "bob123", "phone", false);
        HomeActivity home = launch(HomeActivity.class, null).get();
        // The drawer is used only after SessionJobsTest.rowsLoaded has returned for this home.
        SessionJobsTest.rowsLoaded(home);
        NavigationView homeNav = home.findViewById(R.id.nav_view);
        homeNav.select(homeNav.getMenu().findItem(R.id.nav_logout));
        waitFor("the logout", () -> !alive(session2));
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsUpdateSaysAlreadyUpdatedWhenCurrent() {
        // With the served version left at its default, the check sets startupFlag true, which the
        // settings screen takes as up to date: a toast and no started activity.
        versionCheck();
        assertTrue(HomeActivity.startupFlag);
        signIn("alice", "alice123", "phone", true);
        SettingsActivity settings = launch(SettingsActivity.class, null).get();
        settings.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Already Updated to the last version", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void settingsUpdateRefusesADownloadThatIsNotThisApp() throws Exception {
        LoginJobsTest.setLastVersion("85");
        // The raised version makes the check set startupFlag false, so the update button goes on
        // to download.
        versionCheck();
        assertFalse(HomeActivity.startupFlag);
        signIn("alice", "alice123", "phone", true);
        SettingsActivity phone = launch(SettingsActivity.class, null).get();
        phone.findViewById(R.id.btnUpdate).performClick();
        // No archive record matches the download here, so the package check fails and the screen
        // reports an error toast.
        waitFor("the check", () -> "Update error!".equals(ShadowToast.getTextOfLatestToast()));
        // On the phone screen the refused download leaves no file at download/app.apk.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/app.apk").exists());
        assertFalse(phone.isFinishing());

        // Resetting the toast shadow keeps the tablet's wait from matching the phone screen's
        // earlier error.
        ShadowToast.reset();
        signIn("alice", "alice123", "tablet", true);
        OtherSetting tablet = launch(OtherSetting.class, null).get();
        tablet.findViewById(R.id.btnUpdate).performClick();
        waitFor("the check", () -> "Update error!".equals(ShadowToast.getTextOfLatestToast()));
        // The tablet screen leaves the 8192-byte download in place after refusing it; neither
        // screen closes.
        assertEquals(8192, new File(Environment.getExternalStorageDirectory(), "download/app.apk").length());
        assertFalse(tablet.isFinishing());
    }

    @Test
    public void settingsUpdateHandsAnApkOfThisAppToTheInstaller() throws Exception {
        LoginJobsTest.setLastVersion("85");
        versionCheck();
        File apk = new File(Environment.getExternalStorageDirectory(), "download/app.apk");
        // Registers the download path as an archive of this app with the installed app's
        // signatures, so the update passes the check, is handed to the installer and the screen
        // finishes.
        signedLikeThisApp(apk);
        signIn("alice", "alice123", "phone", true);
        SettingsActivity phone = launch(SettingsActivity.class, null).get();
        phone.findViewById(R.id.btnUpdate).performClick();
        waitFor("the installer", phone::isFinishing);
        assertInstaller(shadowOf(phone).getNextStartedActivity());

        signIn("alice", "alice123", "tablet", true);
        OtherSetting tablet = launch(OtherSetting.class, null).get();
        tablet.findViewById(R.id.btnUpdate).performClick();
        waitFor("the installer", tablet::isFinishing);
        assertInstaller(shadowOf(tablet).getNextStartedActivity());
        assertEquals(8192, apk.length());
    }

    private static void assertInstaller(Intent install) {
        // An install request is a VIEW intent with the APK MIME type on a FileProvider content URI
        // for download/app.apk, with read permission granted so the installer can open the file.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.uptv.v3.fileprovider/external_files/download/app.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The package manager reads the file at path as this app, signed with the installed app's key. */
    private static void signedLikeThisApp(File apk) {
        PackageManager pm = app().getPackageManager();
        // The same Signature array goes to both the installed package info and the archive info,
        // so a comparison of the two finds matching keys.
        Signature[] key = {new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName()).signatures = key;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app().getPackageName();
        archive.signatures = key;
        // The archive record is keyed by the file path, so the app must ask about exactly
        // apk.getPath().
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
        LoginJobsTest.freshFileProvider();
    }

    /** The login screen's version check, which tells the settings screens whether an update exists. */
    private static void versionCheck() {
        MainActivity login = launch(MainActivity.class, null).get();
        // The login screen shows buttonLayout once its version check has finished; its timer is
        // then cancelled so it cannot fire later in the test.
        waitFor("the version check", () -> login.buttonLayout.getVisibility() == android.view.View.VISIBLE);
        login.timer.cancel();
    }

    private static void confirm(String text) {
        // Checks that the newest alert dialog carries the expected message, presses its positive
        // button and waits for it to close, so the caller's next step sees what the button
        // triggered.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(text));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the dialog to close", () -> !dialog.isShowing());
    }
}
