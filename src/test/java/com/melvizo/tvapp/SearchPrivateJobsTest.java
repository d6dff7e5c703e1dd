/*
 * Drives the search, PIN, settings, private, player and recordings screens through Robolectric
 * after logging in, then asserts on widget state, toasts, stored preferences and the intents each
 * screen starts. The helpers search, enterPin, openPrivate and staleSessionEndsOnLogin wrap steps
 * that several tests repeat. Background loading is awaited with polling conditions before any
 * assertion reads it. The private_enabled preference set by one PIN screen stays stored, so later
 * screens launched in the same test see the section as unlocked.
 */
package com.melvizo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.uptv.v3.R;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J33–J35 and the recordings list: search, the PIN gate, the private section. */
@RunWith(RobolectricTestRunner.class)
public class SearchPrivateJobsTest extends VodJobsSupport {

    /**
     * Returns the same screen so one instance can run a second search, as the first test does.
     */
    static SearchActivity search(SearchActivity screen, String term) {
        screen.searchField.setText(term);
        screen.searchButton.performClick();
        return screen;
    }

    @Test
    public void searchListsMoviesAndSeriesAndOpensTheirDetails() {
        login("alice", "alice123");
        SearchActivity screen = search(launch(SearchActivity.class, null).get(), "Sky");
        // Both an adapter and a hidden loader are required before the count is read, so the count
        // comes from a finished search.
        waitFor("the results", () -> screen.resultsGrid.getAdapter() != null && screen.loader.getVisibility() == View.GONE);
        assertEquals(1, screen.resultsGrid.getAdapter().getCount());
        clickRow(screen.resultsGrid, 0);
        // A movie hit opens MovieDetails with its code, and the same screen is then reused for a
        // series term.
        assertEquals("m-sky", nextStarted(screen, MovieDetails.class).getStringExtra("movie_code"));
        search(screen, "harbor");
        waitFor("the results", () -> screen.resultsGrid.getAdapter() != null && screen.loader.getVisibility() == View.GONE);
        assertEquals(1, screen.resultsGrid.getAdapter().getCount());
        clickRow(screen.resultsGrid, 0);
        // Series hits carry the country as well as the code.
        Intent serie = nextStarted(screen, SerieDetails.class);
        assertEquals("s-harbor", serie.getStringExtra("serie_code"));
        assertEquals("Thailand", serie.getStringExtra("serie_country"));
    }

    @Test
    public void aShortTermOrNoHitSaysSo() {
        login("alice", "alice123");
        // A two-letter term is rejected with a toast.
        SearchActivity screen = search(launch(SearchActivity.class, null).get(), "ab");
        assertEquals("Search term too short", ShadowToast.getTextOfLatestToast());
        // A term with no hits still sets an empty adapter, and the toast quotes the term with a
        // trailing space.
        search(screen, "zzzz");
        waitFor("the results", () -> screen.resultsGrid.getAdapter() != null && screen.loader.getVisibility() == View.GONE);
        assertEquals(0, screen.resultsGrid.getAdapter().getCount());
        assertEquals("No Results Found for \"zzzz\" ", ShadowToast.getTextOfLatestToast());
    }

    /** Types the PIN with the remote's digit keys and presses the button. */
    static PinActivity enterPin(Intent intent, String pin) {
        PinActivity screen = launch(PinActivity.class, intent).get();
        for (char c : pin.toCharArray()) {
            // Digit key codes are consecutive, so '3' gives KEYCODE_0 + 3, which is KEYCODE_3. The
            // helper therefore only handles PINs made of digits.
            int key = KeyEvent.KEYCODE_0 + (c - '0');
            screen.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        // Confirms the key presses reached the field before submitting.
        assertEquals(pin, screen.pinInput.getText().toString());
        screen.submitButton.performClick();
        return screen;
    }

    @Test
    public void vipButtonAsksForThePinAndTurnsThePrivateSectionOnAndOff() {
        login("alice", "alice123");
        SettingsActivity settings = launch(SettingsActivity.class, null).get();
        // With the section off, the button reads VIP OFF. Turning it on goes through the PIN
        // screen, which finishes once the PIN is accepted.
        assertEquals("VIP OFF", settings.vipButton.getText().toString());
        settings.vipButton.performClick();
        PinActivity pin = enterPin(nextStarted(settings, PinActivity.class), "1234");
        waitFor("the PIN check", pin::isFinishing);
        assertTrue(prefs().getBoolean("private_enabled", false));

        // A fresh settings screen reads the stored flag. Turning it off is immediate and starts no
        // PIN screen, as the null next activity shows.
        SettingsActivity again = launch(SettingsActivity.class, null).get();
        assertEquals("VIP ON", again.vipButton.getText().toString());
        again.vipButton.performClick();
        assertEquals("VIP OFF", again.vipButton.getText().toString());
        assertTrue(!prefs().getBoolean("private_enabled", true));
        assertTrue(shadowOf(again).getNextStartedActivity() == null);
    }

    @Test
    public void aWrongPinShowsTheHintAndClearsTheField() {
        login("alice", "alice123");
        // A wrong PIN keeps the screen open, shows the hint, empties the field and leaves the flag
        // unset.
        PinActivity pin = enterPin(new Intent(app(), PinActivity.class).putExtra("from", "tv"), "9999");
        waitFor("the hint", () -> pin.hintText.getVisibility() == View.VISIBLE);
        assertEquals("", pin.pinInput.getText().toString());
        assertTrue(!pin.isFinishing());
        assertTrue(!prefs().getBoolean("private_enabled", false));

        // A second account also gets the hint for its PIN, so the flag stays unset.
        login("bob", "bob123");
        PinActivity notAllowed = enterPin(new Intent(app(), PinActivity.class), "0000");
        waitFor("the hint", () -> notAllowed.hintText.getVisibility() == View.VISIBLE);
        assertTrue(!prefs().getBoolean("private_enabled", false));
    }

    @Test
    public void theGateStopsPrivateChannelsUntilThePinIsGiven() {
        login("alice", "alice123");
        TvPlayerClassicActivity tv = launch(TvPlayerClassicActivity.class, null).get();
        // Without the flag, a private channel opens the PIN screen instead, and the video view
        // gets no URI.
        tv.playChannel("xxx-night");
        nextStarted(tv, PinActivity.class);
        assertEquals(null, shadowOf(tv.videoView).getVideoURIString());

        PinActivity pin = enterPin(new Intent(app(), PinActivity.class).putExtra("from", "tv"), "1234");
        waitFor("the PIN check", pin::isFinishing);
        // After the PIN is accepted, a fresh player plays the channel, checked by its live path.
        TvPlayerClassicActivity unlocked = launch(TvPlayerClassicActivity.class, null).get();
        unlocked.playChannel("xxx-night");
        waitFor("the private channel", () -> shadowOf(unlocked.videoView).getVideoURIString() != null);
        assertTrue(shadowOf(unlocked.videoView).getVideoURIString().contains("/media/live/xxx-night/"));
    }

    static PrivateActivity openPrivate() {
        PrivateActivity screen = launch(PrivateActivity.class, null).get();
        // Returns only once the first category's grid has an adapter and the loader is gone.
        waitTicking("the first private category", () -> screen.movieGrid.getAdapter() != null && screen.loader.getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void privateGridPlaysInThePlayerOrTheExternalOne() {
        login("alice", "alice123");
        enterPin(new Intent(app(), PinActivity.class), "1234");
        waitFor("the PIN check", () -> prefs().getBoolean("private_enabled", false));
        PrivateActivity screen = openPrivate();
        // With the flag set, the gallery shows two categories, the first holding one movie.
        assertEquals(2, screen.categoryGallery.getAdapter().getCount());
        assertEquals(1, screen.movieGrid.getAdapter().getCount());
        clickRow(screen.movieGrid, 0);
        Intent play = nextStarted(screen, VodPlayer2.class);
        // Internal playback goes to VodPlayer2 tagged vip, and the player's source is on the
        // private VOD path.
        assertEquals("vip", play.getStringExtra("TYPE"));
        VodPlayer2 player = MovieJobsTest.startPlayer(play);
        assertTrue(player.player.source.uri.toString().contains("/media/vod/xxx/x-velvet/"));

        // With the extplayer preference set and the external package installed on the shadow
        // package manager, a click hands the URI to that package instead.
        prefs().edit().putBoolean("extplayer", true).commit();
        android.content.pm.PackageInfo mx = new android.content.pm.PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.pro";
        shadowOf(app().getPackageManager()).installPackage(mx);
        PrivateActivity external = openPrivate();
        clickRow(external.movieGrid, 0);
        Intent mxIntent = MovieJobsTest.externalPlayerIntent(external);
        assertEquals("com.mxtech.videoplayer.pro", mxIntent.getPackage());
        assertTrue(mxIntent.getData().toString().contains("/media/vod/xxx/x-velvet/"));
    }

    @Test
    public void externalPlayWithoutAPlayReplyStartsFromTheBeginning() throws Exception {
        login("alice", "alice123");
        enterPin(new Intent(app(), PinActivity.class), "1234");
        waitFor("the PIN check", () -> prefs().getBoolean("private_enabled", false));
        prefs().edit().putBoolean("extplayer", true).commit();
        android.content.pm.PackageInfo mx = new android.content.pm.PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.pro";
        shadowOf(app().getPackageManager()).installPackage(mx);
        PrivateActivity external = openPrivate();
        // The session ends after the grid has loaded, so the click's play request gets no reply.
        // Once background tasks and the main looper are drained, the external intent carries
        // position 0, not the missing-extra default of -1.
        endSession();
        clickRow(external.movieGrid, 0);
        drainBackgroundTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MovieJobsTest.externalPlayerIntent(external).getIntExtra("position", -1));
    }

    @Test
    public void privateGridIsEmptyWithoutThePinAndAPrivateMovieNeedsItsPackage() {
        login("alice", "alice123");
        // Without the PIN, the grid is hidden and the no-data view is shown.
        PrivateActivity locked = openPrivate();
        assertEquals(View.VISIBLE, locked.noDataView.getVisibility());
        assertEquals(View.GONE, locked.movieGrid.getVisibility());

        // Another account unlocks the section with its own PIN, yet its player finishes with the
        // package toast for this movie.
        login("carol", "carol123");
        enterPin(new Intent(app(), PinActivity.class), "4321");
        waitFor("the PIN check", () -> prefs().getBoolean("private_enabled", false));
        PrivateActivity screen = openPrivate();
        clickRow(screen.movieGrid, 0);
        VodPlayer2 player = MovieJobsTest.startPlayer(nextStarted(screen, VodPlayer2.class));
        waitFor("the package check", player::isFinishing);
        assertEquals("You do not have a package for this content", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingsListShowsEachRecordingsSizeAndDate() throws Exception {
        // Builds one recording folder on external storage holding a 3 MiB video and an image.
        // setLength sizes the file without writing data.
        File show = new File(Environment.getExternalStorageDirectory(), "streambox/recordings/news-0600");
        assertTrue(show.mkdirs());
        try (RandomAccessFile mkv = new RandomAccessFile(new File(show, "news.mkv"), "rw")) {
            mkv.setLength(3 * 1024 * 1024);
        }
        new File(show, "news.jpg").createNewFile();
        RecActivity rec = launch(RecActivity.class, null).get();
        // The folder is one list row, and selecting it fills in the size and date fields.
        assertEquals(1, rec.listView1.getAdapter().getCount());
        View row = rec.listView1.getAdapter().getView(0, null, rec.listView1);
        rec.listView1.getOnItemSelectedListener().onItemSelected(rec.listView1, row, 0, 0);
        // 3 * 1024 * 1024 bytes is shown as 3MB. The date is compared with today in dd/MM/yyyy
        // because the file was just created.
        assertEquals("3MB", rec.txtFilesize.getText().toString());
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()), rec.txtDate.getText().toString());
    }

    /** Opens the screen on a session that has ended; it must end on the login screen. */
    static void staleSessionEndsOnLogin(Class<? extends android.app.Activity> type, Intent intent) {
        // Waits for the screen to finish, then requires MainActivity to be the next started
        // activity.
        android.app.Activity screen = launch(type, intent).get();
        waitTicking("the session check", screen::isFinishing);
        nextStarted(screen, MainActivity.class);
    }

    @Test
    public void aStaleSessionOnEveryListEndsOnTheLoginScreenWithoutTheModernHome() {
        // The static instance fields are nulled so each check runs without a live HomeActivity or
        // SeriesActivity.
        HomeActivity.instance = null;
        SeriesActivity.instance = null;
        login("alice", "alice123");
        // The series intent is captured while the session is live, then reused after endSession.
        Intent serie = SeriesJobsTest.openFromSeriesGrid(0);
        endSession();
        staleSessionEndsOnLogin(MovieActivity.class, null);
        // Only the first stale screen's toast is checked; every screen must still reach
        // MainActivity.
        assertEquals("Session Fail ,Please Login Again", ShadowToast.getTextOfLatestToast());
        staleSessionEndsOnLogin(SeriesActivity.class, null);
        staleSessionEndsOnLogin(RerunActivity.class, null);
        staleSessionEndsOnLogin(PrivateActivity.class, null);
        // SeriesActivity.instance is cleared again after the series screen has run, before the
        // details screen opens.
        SeriesActivity.instance = null;
        staleSessionEndsOnLogin(SerieDetails.class, serie);
    }
}
