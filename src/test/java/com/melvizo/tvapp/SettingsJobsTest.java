/*
 * Drives the settings screens under Robolectric against the local IptvBackend. Each test logs in
 * with TestSupport.login, launches a phone or tablet screen, clicks its views directly, then polls
 * with waitFor until the background replies have filled the labels. Server-side choices are
 * checked by the label the settings screen shows after it resumes, and for the speed test by
 * asking the backend's settings/?lang=en. Device-side switches are checked through the shared
 * preferences and the static HomeActivity.overlayDelay. The backend and those statics outlive a
 * test, so putBackSettings restores them after each one and every test starts from the same
 * values.
 */
package com.melvizo.tvapp;

import static com.melvizo.tvapp.AccountJobsTest.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.uptv.v3.R;

import java.time.Duration;

import app.iptv.ui.HomeMenu;

import backend.IptvBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings and tools (J44–J46, J48): the current values on the phone screen and the tablet panel,
 * each server-side choice screen, the device-side switches and the speed test.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends TestSupport {

    /**
     * Runs after every test so that the starting values the tests assert hold for the next one,
     * whatever a test changed: auto TV quality, server 1, HD movies, movie server 1, Thai audio
     * and subtitles, and a 5 s delay.
     */
    @After
    public void putBackSettings() {
        // A test that never logged in leaves Session empty, and then the backend calls are
        // skipped.
        if (!prefs().getString("Session", "").isEmpty()) {
            api("settings/?set=1&res_v3=auto&server_v3=1&qv=hd&sv=1");
            api("settings/preflang/set/?lang=Thai");
            api("settings/prefsub/set/?lang=Thai");
        }
        // Static fields keep their values across tests in the same JVM, so the 5000 ms delay and
        // the empty session tag are put back by hand.
        HomeActivity.overlayDelay = 5000;
        HomeMenu.sessionTag = "";
    }

    /**
     * Works for any TextView, including Button and RadioButton; any other view throws
     * ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    // ---- J44 current values ----

    @Test
    public void phoneSettingsShowTheCurrentValues() {
        login("alice", "alice123", "phone");
        // The click only records an intent under Robolectric, so nextStarted takes that intent and
        // launch starts SettingsActivity from it.
        OtherSetting_Phone menu = launch(OtherSetting_Phone.class, null).get();
        menu.btnSetting.performClick();
        SettingsActivity settings = launch(SettingsActivity.class, nextStarted(menu, SettingsActivity.class)).get();
        // The wait stops once the subtitles label starts with the Thai value. The asserts after it
        // rely on the other labels having been filled by then.
        waitFor("the settings", () -> text(settings.vodSubButton).startsWith("Subtitles: T"));
        assertEquals("TV quality: Auto", text(settings.tvResButton));
        assertEquals("TV server: Default", text(settings.tvServerButton));
        assertEquals("Movie quality: HD", text(settings.vodResButton));
        assertEquals("Movie server: VOD Server 1", text(settings.vodServerButton));
        assertEquals("Audio: Thai", text(settings.vodAudioButton));
        assertEquals("Subtitles: Thai", text(settings.vodSubButton));
        // overlayDelay is 5000 ms after putBackSettings and is shown in whole seconds, so the
        // label reads 5.
        assertEquals("5", text(settings.delayText));
        // login stores private_enabled as false, so VIP starts off.
        assertEquals("VIP OFF", text(settings.vipButton));
    }

    @Test
    public void tabletSettingsPanelShowsTheCurrentValuesAndOpensAloneOnOpenSetting() {
        login("alice", "alice123", "tablet");
        OtherSetting screen = launch(OtherSetting.class, null).get();
        // The account panel is opened first so that the checks below show the settings button
        // replaces it rather than adding to it.
        screen.StbAccountButton.performClick();
        screen.SettingButton.performClick();
        assertEquals(View.VISIBLE, screen.settingLayout.getVisibility());
        assertEquals(View.GONE, screen.accountLayout.getVisibility());
        waitFor("the settings", () -> text(screen.btnVodSub).startsWith("Subtitles: T"));
        assertEquals("TV quality: Auto", text(screen.btnTvRes));
        assertEquals("TV server: Default", text(screen.btnTvServer));
        assertEquals("Movie quality: HD", text(screen.btnVodRes));
        assertEquals("Movie server: VOD Server 1", text(screen.btnVodServer));
        assertEquals("Audio: Thai", text(screen.btnVodAudio));
        assertEquals("User: alice IP: 127.0.0.1", text(screen.textUSIP));

        // Set before launch, this tag makes OtherSetting open with only the settings panel; the
        // loop checks that every other panel stays hidden.
        HomeMenu.sessionTag = "OpenSetting";
        OtherSetting alone = launch(OtherSetting.class, null).get();
        assertEquals(View.VISIBLE, alone.settingLayout.getVisibility());
        for (View panel : new View[] {alone.accountLayout, alone.editPinLayout, alone.topUpLayout,
                alone.packagesLayout, alone.helpLayout}) {
            assertEquals(View.GONE, panel.getVisibility());
        }
        // In this mode the settings button clears the tag, so a later launch opens normally.
        // putBackSettings also clears it in case an assert fails first.
        alone.SettingButton.performClick();
        assertEquals("", HomeMenu.sessionTag);
    }

    // ---- J45 server-side choices ----

    @Test
    public void eachChoiceScreenSendsTheChosenValueAndSettingsShowIt() {
        login("alice", "alice123", "phone");
        ActivityController<SettingsActivity> controller = launch(SettingsActivity.class, null);
        SettingsActivity settings = controller.get();
        waitFor("the settings", () -> text(settings.vodSubButton).startsWith("Subtitles: T"));
        // Each row holds the button that opens a screen, that screen's class, the zero-based list
        // position to pick and the label expected afterwards. For example, 2 on the TV quality
        // list is its third entry and should give "TV quality: HD 720p".
        Object[][] choices = {
                {settings.tvResButton, SettingsTvRes.class, 2, "TV quality: HD 720p"},
                {settings.tvServerButton, SettingsTvServer.class, 1, "TV server: ISP A"},
                {settings.vodResButton, ettingsVodQuality.class, 3, "Movie quality: 4K"},
                {settings.vodServerButton, ettingsVodActivity.class, 1, "Movie server: VOD Server 2"},
                {settings.vodAudioButton, SettingsVodAudio.class, 1, "Audio: Soundtrack"},
                {settings.vodSubButton, SettingsVodSubs.class, 1, "Subtitles: English"},
        };
        for (Object[] c : choices) {
            Button button = (Button) c[0];
            int position = (Integer) c[2];
            button.performClick();
            // The cast is unchecked because the table is an Object[][].
            @SuppressWarnings("unchecked") Class<? extends Activity> type = (Class<? extends Activity>) c[1];
            Activity screen = launch(type, nextStarted(settings, type)).get();
            // Pausing mimics the settings screen being covered by the choice screen. Its label is
            // awaited only after resume, once the choice has been made.
            controller.pause();
            ListView list = screen.findViewById(R.id.listView);
            // The list is filled from a background reply. getCount() > position makes sure the row
            // to click exists; position 3 needs at least four entries.
            waitFor("the choices of " + type.getSimpleName(),
                    () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
            View row = list.getAdapter().getView(position, null, list);
            assertTrue(text(row.findViewById(R.id.textView33)).length() > 0);
            // Clicking a row sends the choice, and the screen must finish itself straight away.
            list.performItemClick(row, position, 0);
            assertTrue(screen.isFinishing());
            controller.resume();
            // c[3] is compared exactly, for example "Movie quality: 4K" once position 3 of the
            // quality list has been picked.
            waitFor(c[3] + " on the settings", () -> text(button).equals(c[3]));
        }
    }

    // ---- J46 device-side settings ----

    @Test
    public void phoneDeviceSettingsToggleAndTheDelayStopsAtOneSecond() {
        login("alice", "alice123", "phone");
        // Turned on before launch, so the VIP button starts as VIP ON and its first click switches
        // it off.
        prefs().edit().putBoolean("private_enabled", true).commit();
        SettingsActivity settings = launch(SettingsActivity.class, null).get();
        // The external player starts off because login stored extplayer as false.
        assertTrue(((RadioButton) settings.toggleMxGroup.findViewById(R.id.off)).isChecked());

        settings.toggleMxGroup.findViewById(R.id.on).performClick();
        assertTrue(prefs().getBoolean("extplayer", false));
        settings.toggleMxGroup.findViewById(R.id.off).performClick();
        assertFalse(prefs().getBoolean("extplayer", true));

        settings.toggleHomeGroup.findViewById(R.id.off).performClick();
        assertFalse(prefs().getBoolean("classichome", true));
        settings.toggleHomeGroup.findViewById(R.id.on).performClick();
        assertTrue(prefs().getBoolean("classichome", false));

        // The delay starts at 2000 ms. One minus gives 1 s; a second minus leaves it at 1000 ms,
        // the floor; one plus then gives 2.
        HomeActivity.overlayDelay = 2000;
        settings.btnDelayMinusClick(null);
        assertEquals("1", text(settings.delayText));
        settings.btnDelayMinusClick(null);
        assertEquals(1000, HomeActivity.overlayDelay);
        settings.btnDelayPlusClick(null);
        assertEquals("2", text(settings.delayText));

        assertEquals("VIP ON", text(settings.vipButton));
        settings.vipButton.performClick();
        assertEquals("VIP OFF", text(settings.vipButton));
        assertFalse(prefs().getBoolean("private_enabled", true));
        // Turning VIP back on does not flip the preference directly. It starts PinActivity with
        // from set to tv.
        settings.vipButton.performClick();
        assertEquals("tv", nextStarted(settings, PinActivity.class).getStringExtra("from"));
    }

    @Test
    public void tabletDeviceSettingsToggle() {
        login("alice", "alice123", "tablet");
        prefs().edit().putBoolean("private_enabled", true).commit();
        OtherSetting screen = launch(OtherSetting.class, null).get();
        assertEquals("VIP ON", text(screen.vipButton));
        screen.vipButton.performClick();
        assertEquals("VIP OFF", text(screen.vipButton));
        assertFalse(prefs().getBoolean("private_enabled", true));
        screen.mxToggleGroup.findViewById(R.id.on).performClick();
        assertTrue(prefs().getBoolean("extplayer", false));
        screen.homeToggleGroup.findViewById(R.id.off).performClick();
        assertFalse(prefs().getBoolean("classichome", true));
        // From 1000 ms the minus click stays at 1 s and the plus then shows 2, the same floor the
        // phone test checks.
        HomeActivity.overlayDelay = 1000;
        screen.btnDelayMinusClick(null);
        screen.btnDelayPlusClick(null);
        assertEquals("2", text(screen.delayText));
    }

    // ---- J48 speed test ----

    @Test
    public void tabletSpeedTestMeasuresBothServersAndSetsTheBest() {
        login("alice", "alice123", "tablet");
        OtherSetting screen = launch(OtherSetting.class, null).get();
        screen.findViewById(R.id.btnSpeedtest).performClick();
        peedTestActivity test = launch(peedTestActivity.class, nextStarted(screen, peedTestActivity.class)).get();
        test.startButton.performClick();
        // finished turns false once a run has begun, so waiting on it makes sure back is pressed
        // in the middle of the run.
        waitFor("the first test to start", () -> !test.finished);
        // While a run is going, back only shows a wait toast and leaves the activity open.
        test.onBackPressed();
        assertEquals("Please Wait while the speedtest is completed...", ShadowToast.getTextOfLatestToast());
        assertFalse(test.isFinishing());

        waitFor("both tests", () -> test.finished && test.timeTwo.getText().length() > 0);
        assertEquals("ISP A", text(test.serverOneName));
        assertEquals("ISP B", text(test.serverTwoName));
        // Accepts a bare number or one with a unit, for example "830" or "1.5 mb/s".
        assertTrue(text(test.timeOne).matches("[0-9.,]+( (kb|mb)/s)?"));
        // Moves the main looper's clock on a second so that the delayed post of the best-server
        // dialog runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog best = ShadowAlertDialog.getLatestAlertDialog();
        // The comparison is strict, so a tie expects ISP B.
        String name = test.speedOne > test.speedTwo ? "ISP A" : "ISP B";
        assertTrue(shadowOf(best).getMessage().toString().startsWith("Server " + name + " is Best Now!"));
        // The positive button must make its server change off the main thread.
        // requestsOnTheMainThread records every URL connected to from the looper thread, and an
        // empty list prints as [].
        assertEquals("[]", requestsOnTheMainThread(() -> {
            best.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }).toString());
        assertEquals("Change server is completed...", ShadowToast.getTextOfLatestToast());
        assertTrue(test.isFinishing());
        // The change reaches the backend from a background task, so its settings are polled until
        // v3_server names the chosen server.
        waitFor("the server change", () -> api("settings/?lang=en").contains("<v3_server>" + name + "</v3_server>"));
    }

    @Test
    public void tabletSpeedTestIgnoresATapWhileRunningAndRunsAgainAfterwards() {
        login("alice", "alice123", "tablet");
        peedTestActivity test = launch(peedTestActivity.class, null).get();
        test.startButton.performClick();
        waitFor("the first test to start", () -> !test.finished);
        // A tap during a run is ignored: the server list still has exactly two entries afterwards
        // rather than a doubled list.
        test.startButton.performClick();
        waitFor("both tests", () -> test.finished && test.timeTwo.getText().length() > 0);
        assertEquals(2, test.servers.size());

        // The times are cleared so that the next wait can tell the second run's results from the
        // first run's.
        test.timeOne.setText("");
        test.timeTwo.setText("");
        test.startButton.performClick();
        waitFor("both tests again", () -> test.finished && test.timeOne.getText().length() > 0
                && test.timeTwo.getText().length() > 0);
        assertEquals(2, test.servers.size());
    }

    @Test
    public void tabletSpeedTestThatCannotReachItsServersLetsTheUserLeave() throws InterruptedException {
        login("alice", "alice123", "tablet");
        peedTestActivity test = launch(peedTestActivity.class, null).get();
        test.startButton.performClick();
        drainBackgroundTasks(); // the server list is in; its first test has not started
        // Stopping the backend makes the remaining requests fail. Setting the field to null makes
        // startBackend start a fresh one if this test ends before its last line.
        backend.stop();
        backend = null;
        waitFor("the failed test", () -> test.finished);

        test.startButton.performClick(); // now the server list cannot be had either
        drainBackgroundTasks();
        shadowOf(Looper.getMainLooper()).idle();
        // After a failed fetch the run counts as finished, so back is allowed and closes the
        // activity.
        assertTrue(test.finished);
        test.onBackPressed();
        assertTrue(test.isFinishing());
        // Restarted on the same port because the field is static and shared by every test class.
        backend = IptvBackend.start(8765);
    }

    @Test
    public void phoneSpeedTestMeasuresBothServersAndNoKeepsTheServer() {
        login("alice", "alice123", "phone");
        SettingsActivity settings = launch(SettingsActivity.class, null).get();
        settings.findViewById(R.id.btnSpeedtest).performClick();
        peedTest_Phone test = launch(peedTest_Phone.class, nextStarted(settings, peedTest_Phone.class)).get();
        test.startButton.performClick();
        waitFor("the first test to start", () -> !test.finished);
        test.onBackPressed();
        // As on the tablet, back during a run leaves the phone speed test open.
        assertFalse(test.isFinishing());

        waitFor("both tests", () -> test.finished && test.timeTwo.getText().length() > 0);
        assertEquals("ISP A", text(test.serverOneName));
        assertEquals("ISP B", text(test.serverTwoName));
        assertTrue(text(test.timeTwo).matches("[0-9.,]+( (kb|mb)/s)?"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog best = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(best).getMessage().toString().contains("is Best Now!"));
        // No keeps the current server: the activity finishes and the backend still reports
        // Default, the TV server that putBackSettings leaves.
        best.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(test.isFinishing());
        assertTrue(api("settings/?lang=en").contains("<v3_server>Default</v3_server>"));
    }
}
