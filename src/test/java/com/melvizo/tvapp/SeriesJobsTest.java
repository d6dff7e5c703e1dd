/*
 * Drives the series screens end to end under Robolectric: a tile in the Series or Rerun grid
 * starts SerieDetails, a season row fills its episode grid, and an episode row starts VodPlayer2,
 * VodPlayerClassic or an external player. The static helpers chain in that order.
 * openFromSeriesGrid returns the details intent, openDetails launches it and waits for its loads,
 * openSeason waits for episodes, and startPlayer waits for a stream. Each test logs in first and
 * sets server state (favourite flag, last position) through get() before opening screens, because
 * the screens read that state when they load. Players are identified by the episode id found in
 * their stream URI path.
 */
package com.melvizo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.uptv.v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J28–J31: series by category, their details, seasons and episodes, playing and resuming episodes, reruns. */
@RunWith(RobolectricTestRunner.class)
public class SeriesJobsTest extends VodJobsSupport {

    /** The user opens Series and taps a tile of the first category: the details intent it starts. */
    static Intent openFromSeriesGrid(int position) {
        // launch returns a controller; get() hands back the created activity, whose grid is polled
        // until the first category's series are visible.
        SeriesActivity series = launch(SeriesActivity.class, null).get();
        waitTicking("the first category's series", () -> series.seriesGrid.getAdapter() != null
                && series.seriesGrid.getVisibility() == View.VISIBLE && series.seriesGrid.getAdapter().getCount() > 0);
        // Clicking before the grid has rows would find no tile, which is why the wait above comes
        // first.
        clickRow(series.seriesGrid, position);
        // Only the intent is taken here; the details activity is not created, so callers launch it
        // themselves.
        return nextStarted(series, SerieDetails.class);
    }

    static SerieDetails openDetails(int position) {
        SerieDetails details = launch(SerieDetails.class, openFromSeriesGrid(position)).get();
        // A set resumeSerieCode and a non-empty favourite label mark the two loads the details
        // screen runs on opening; tests that read the play or favourite button need both finished.
        waitFor("the resume button", () -> details.resumeSerieCode != null && details.favButton.getText().length() > 0);
        return details;
    }

    /** Opens a season of the details screen and waits for its episodes. */
    static void openSeason(SerieDetails details, int position) {
        // The episode grid is shown, and has an adapter with rows, only after the season's
        // episodes arrive.
        clickRow(details.seasonsGrid, position);
        waitFor("the episodes", () -> details.episodesGrid.getVisibility() == View.VISIBLE
                && details.episodesGrid.getAdapter() != null && details.episodesGrid.getAdapter().getCount() > 0);
    }

    static VodPlayer2 startPlayer(Intent intent) {
        VodPlayer2 player = launch(VodPlayer2.class, intent).get();
        // Returns either once a media source exists or once the activity finishes, so a failed
        // package check ends the wait instead of hanging it; && binds tighter than ||.
        waitFor("the stream", () -> player.isFinishing() || player.player != null && player.player.source != null);
        return player;
    }

    static boolean playing(VodPlayer2 player, String episodeId) {
        // The id is matched as a whole path segment between slashes, so id 30 would not match a
        // URI for episode 301.
        return player.player != null && player.player.source != null
                && player.player.source.uri.toString().contains("/media/vod/series/" + episodeId + "/");
    }

    @Test
    public void seriesGridOpensSerieDetails() {
        login("alice", "alice123");
        SeriesActivity series = launch(SeriesActivity.class, null).get();
        waitTicking("the first category's series", () -> series.seriesGrid.getAdapter() != null
                && series.seriesGrid.getVisibility() == View.VISIBLE && series.seriesGrid.getAdapter().getCount() > 0);
        // Three categories load, and the no-data view stays hidden because the first category has
        // series.
        assertEquals(3, series.categoryGallery.getAdapter().getCount());
        assertEquals(View.GONE, series.noDataView.getVisibility());
        clickRow(series.seriesGrid, 0);
        Intent details = nextStarted(series, SerieDetails.class);
        // Tile 0 of the first category is s-harbor, and its actors travel to the details screen as
        // an extra.
        assertEquals("s-harbor", details.getStringExtra("serie_code"));
        assertEquals("Actor Seven, Actor Eight", details.getStringExtra("serie_actors"));
    }

    @Test
    public void detailsShowSeasonsEpisodesAndTheFavourite() {
        // Removing the favourite right after login makes the button start on the add label
        // whatever an earlier run left behind.
        String session = login("alice", "alice123");
        get("user/fav/set/serie/?serie_code=s-harbor&mode=rem&user_loggedsession=" + session);
        SerieDetails details = openDetails(0);
        assertEquals("Harbor Lights", details.titleView.getText().toString());
        assertEquals("2024 | Thailand | PG-13", details.detailsView.getText().toString());
        // openDetails only waits for a non-empty label, so the favourite lookup is let finish
        // before the label is compared.
        waitForReplies("the favourite state");
        assertEquals(details.getString(R.string.addfav), details.favButton.getText().toString());
        assertEquals(2, details.seasonsGrid.getAdapter().getCount());

        // Row 1 is the second season; opening it hides gridLayout behind the episode grid, and the
        // close button swaps them back.
        openSeason(details, 1);
        assertEquals("Season 2", details.headerTextView.getText().toString());
        assertEquals(2, details.episodesGrid.getAdapter().getCount());
        assertEquals(View.GONE, details.gridLayout.getVisibility());
        details.closeButton.performClick();
        assertEquals(View.GONE, details.episodesGrid.getVisibility());
        assertEquals(View.VISIBLE, details.gridLayout.getVisibility());

        // Each tap flips both the label and the server's isfav flag; isFavorite is awaited because
        // the flip lands after a request.
        details.favButton.performClick();
        waitFor("the label to flip", () -> details.isFavorite);
        assertEquals(details.getString(R.string.remfav), details.favButton.getText().toString());
        assertTrue(get("user/fav/get/serie/?serie_code=s-harbor&user_loggedsession=" + session).contains("<isfav>1<"));
        details.favButton.performClick();
        waitFor("the label to flip back", () -> !details.isFavorite);
        assertTrue(get("user/fav/get/serie/?serie_code=s-harbor&user_loggedsession=" + session).contains("<isfav>0<"));
    }

    /**
     * A tap made before the favourite lookup has answered must add the favourite: the server ends
     * at isfav 1 and the label offers removal.
     */
    @Test
    public void favouriteTappedBeforeItsStateIsKnownIsAdded() {
        String session = login("alice", "alice123");
        get("user/fav/set/serie/?serie_code=s-harbor&mode=rem&user_loggedsession=" + session);
        SerieDetails details = tapFavouriteBeforeItsState(SerieDetails.class, openFromSeriesGrid(0), d -> d.favButton);
        assertEquals(details.getString(R.string.remfav), details.favButton.getText().toString());
        assertTrue(get("user/fav/get/serie/?serie_code=s-harbor&user_loggedsession=" + session).contains("<isfav>1<"));
    }

    @Test
    public void episodePlaysGoesOnToTheNextAndIsResumed() {
        // After login, the listener record for s-office is reset to season 1, episode 1, position
        // 0, so the play button starts on its plain label rather than resume.
        String session = login("alice", "alice123");
        get("series/listener/?serie_code=s-office&serie_season=1&serie_episode=1&episode_lastposition=0&user_loggedsession=" + session);
        SerieDetails details = openDetails(1);
        assertEquals(details.getString(R.string.play_button), details.playButton.getText().toString());
        openSeason(details, 0);
        clickRow(details.episodesGrid, 0);
        Intent play = nextStarted(details, VodPlayer2.class);
        assertEquals("serie", play.getStringExtra("TYPE"));
        VodPlayer2 player = startPlayer(play);
        assertTrue(playing(player, "301"));

        // Next and previous step one episode within the season; episode holds the episode number,
        // so id 301 reads as episode 1.
        player.nextButton.performClick();
        waitFor("episode 2", () -> playing(player, "302"));
        player.previousButton.performClick();
        waitFor("episode 1 again", () -> playing(player, "301"));
        assertEquals("1", player.episode);
        player.nextButton.performClick();
        waitFor("episode 2", () -> playing(player, "302"));
        // The seek is issued only once the stream is ready so the 9000 ms position holds; leaving
        // with back reports it, and reopening turns the play button into resume on id 302 from at
        // least 9000 ms.
        waitFor("the stream to be ready", () -> player.player.state == Player.STATE_READY);
        player.player.seekTo(9000);
        player.findViewById(R.id.btnBack).performClick();
        assertTrue(player.isFinishing());

        SerieDetails again = openDetails(1);
        waitFor("the resume label", () -> again.playButton.getText().toString().equals(again.getString(R.string.play_resume_button)));
        again.playButton.performClick();
        Intent resume = nextStarted(again, VodPlayer2.class);
        assertEquals("302", resume.getStringExtra("EPISODE_ID"));
        VodPlayer2 resumed = startPlayer(resume);
        assertTrue(playing(resumed, "302"));
        assertTrue(resumed.player.getCurrentPosition() >= 9000);
    }

    @Test
    public void theEndOfAnEpisodePlaysTheNextAndTheLastOneCloses() {
        login("alice", "alice123");
        // Starts the player directly on season 1 episode 2 (id 102) with no details screen in
        // between.
        Intent intent = new Intent(app(), VodPlayer2.class).putExtra("TYPE", "serie").putExtra("CODE", "s-harbor")
                .putExtra("SEASON", "1").putExtra("EPISODE", "2").putExtra("EPISODE_ID", "102").putExtra("LASTPOS_ID", "0");
        VodPlayer2 player = startPlayer(intent);
        waitFor("the stream to be ready", () -> player.player.state == Player.STATE_READY);
        // Seeking to 20000 ms runs the stream to its end, which loads id 103; doing the same on
        // the season's last episode finishes the player.
        player.player.seekTo(20000);
        waitFor("episode 3", () -> playing(player, "103"));
        waitFor("the stream to be ready", () -> player.player.state == Player.STATE_READY);
        player.player.seekTo(20000);
        waitFor("the end of the season", player::isFinishing);
    }

    @Test
    public void aFailedEpisodeCheckKeepsEitherPlayerOnItsEpisode() throws InterruptedException {
        login("alice", "alice123");
        // Both players are started on different episodes of s-harbor before the server is stopped,
        // so every later episode check goes unanswered.
        VodPlayer2 player = startPlayer(new Intent(app(), VodPlayer2.class).putExtra("TYPE", "serie").putExtra("CODE", "s-harbor")
                .putExtra("SEASON", "1").putExtra("EPISODE", "2").putExtra("EPISODE_ID", "102").putExtra("LASTPOS_ID", "0"));
        VodPlayerClassic classic = launch(VodPlayerClassic.class, new Intent(app(), VodPlayerClassic.class).putExtra("TYPE", "serie")
                .putExtra("CODE", "s-harbor").putExtra("SEASON", "1").putExtra("EPISODE", "1").putExtra("EPISODE_ID", "101")).get();
        waitFor("the stream", () -> uri(classic).contains("/media/vod/series/101/"));
        backend.stop();
        backend = null;
        player.previousButton.performClick();
        classic.nextButton.performClick();
        // Runs the queued background requests to their failure, then the main-looper callbacks
        // they post, so the assertions see the settled state.
        drainBackgroundTasks();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With no reply, VodPlayer2 stays on id 102 and the classic player on 101, and neither
        // closes.
        assertTrue(playing(player, "102") && !player.isFinishing());
        assertTrue(uri(classic).contains("/media/vod/series/101/") && !classic.isFinishing());
    }

    static String uri(VodPlayerClassic player) {
        // Reads the URI the shadow VideoView was handed; an empty string stands for none, so
        // callers can use contains without a null check.
        String uri = shadowOf(player.videoView).getVideoURIString();
        return uri == null ? "" : uri;
    }

    /** The platform player has the stream ready. */
    static void prepared(VodPlayerClassic player) {
        // Invokes the listener the activity registered, with a fresh MediaPlayer; the isPlaying
        // assertion after the first call shows this is what starts playback.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
    }

    @Test
    public void classicPlayerPlaysEpisodesTracksAndReportsThePosition() {
        String session = login("alice", "alice123");
        Intent intent = new Intent(app(), VodPlayerClassic.class).putExtra("TYPE", "serie").putExtra("CODE", "s-harbor")
                .putExtra("SEASON", "1").putExtra("EPISODE", "1").putExtra("EPISODE_ID", "101");
        VodPlayerClassic player = launch(VodPlayerClassic.class, intent).get();
        waitFor("the stream", () -> uri(player).contains("/media/vod/series/101/"));
        prepared(player);
        assertTrue(player.videoView.isPlaying());
        player.playButton.performClick();
        assertTrue(!player.videoView.isPlaying());
        player.playButton.performClick();
        assertTrue(player.videoView.isPlaying());
        // From 40000 ms one rewind press lands at 10000 ms, a 30000 ms step back.
        player.videoView.seekTo(40000);
        player.rewindButton.performClick();
        assertEquals(10000, player.videoView.getCurrentPosition());

        player.nextButton.performClick();
        waitFor("episode 2", () -> uri(player).contains("/media/vod/series/102/"));
        // Each episode change loads a new URI, so the stream is marked prepared again before the
        // next control is used.
        prepared(player);
        player.previousButton.performClick();
        waitFor("episode 1 again", () -> uri(player).contains("/media/vod/series/101/"));
        prepared(player);

        // Audio row 1 moves the stream onto the hd/en path, subtitle row 0 turns subtitles off so
        // the path ends in off/index.m3u8, and quality row 0 selects sd and relabels the button.
        player.audioButton.performClick();
        assertEquals(View.VISIBLE, player.audioListView.getVisibility());
        clickRow(player.audioListView, 1);
        assertTrue(uri(player), uri(player).contains("/101/hd/en/"));
        player.subsText.performClick();
        clickRow(player.subsListView, 0);
        waitFor("the stream without subtitles", () -> uri(player).endsWith("/off/index.m3u8"));
        player.qualityButton.performClick();
        clickRow(player.qualityList, 0);
        waitFor("the SD stream", () -> uri(player).contains("/101/sd/"));
        assertEquals("Quality: sd", player.qualityButton.getText().toString());

        // The quality change set a new URI, so it is prepared once more before the 5000 ms seek
        // that is to be reported.
        prepared(player);
        player.videoView.seekTo(5000);
        // The first back press only hides the controls; the second closes the player, and closing
        // reports 5000 ms, read back through the resume query.
        player.onBackPressed();
        assertEquals(View.GONE, player.controlsRoot.getVisibility());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        waitFor("the position report", () -> get("series/resume/?serie_code=s-harbor&user_loggedsession=" + session)
                .contains("<last_position>5000<"));
    }

    @Test
    public void rerunGridOpensSerieDetails() {
        login("alice", "alice123");
        RerunActivity reruns = launch(RerunActivity.class, null).get();
        waitTicking("the first rerun category", () -> reruns.rerunGrid.getAdapter() != null
                && reruns.rerunGrid.getVisibility() == View.VISIBLE && reruns.rerunGrid.getAdapter().getCount() > 0);
        assertEquals(3, reruns.categoryGallery.getAdapter().getCount());
        clickRow(reruns.rerunGrid, 0);
        Intent details = nextStarted(reruns, SerieDetails.class);
        // Rerun tiles open the same SerieDetails screen, with series codes that start with s-.
        assertTrue(details.getStringExtra("serie_code").startsWith("s-"));
        assertEquals("Host One", details.getStringExtra("serie_actors"));
        SerieDetails serie = launch(SerieDetails.class, details).get();
        assertTrue(serie.seasonsGrid.getAdapter().getCount() > 0);
        openSeason(serie, 0);
    }

    @Test
    public void rerunPlayerPlaysTheRecordingAndStepsThroughEpisodes() {
        String session = login("alice", "alice123");
        // start is today's 06:05 in the device zone, or yesterday's if that is still ahead, so the
        // recording lies in the past: at 05:00 it is the previous day's 06:05, at 07:00 today's.
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now();
        java.time.ZonedDateTime six = now.toLocalDate().atTime(6, 5).atZone(now.getZone());
        long start = (six.isAfter(now) ? six.minusDays(1) : six).toEpochSecond();
        Intent intent = new Intent(app(), RerunPlayerActivity2.class).putExtra("LASTCHANNEL", "hd-ch3")
                .putExtra("start_time", String.valueOf(start)).putExtra("title_name_tha", "Morning News")
                .putExtra("TYPE", "serie").putExtra("CODE", "s-talk").putExtra("SEASON", "1").putExtra("EPISODE", "1");
        RerunPlayerActivity2 player = launch(RerunPlayerActivity2.class, intent).get();
        waitFor("the recording", () -> shadowOf(player.videoView).getVideoURIString() != null);
        // The recording path carries the channel, then start in epoch seconds, then a fixed 10800
        // segment.
        assertTrue(shadowOf(player.videoView).getVideoURIString().contains("/media/rerun/hd-ch3/" + start + "/10800/"));
        assertEquals("Morning News", player.title.getText().toString());

        // Clearing the URI before each step lets the wait tell the new episode's URI from the old
        // one; stepping off episode 1 at 4000 ms also writes episode 1 into the resume record.
        player.videoView.seekTo(4000);
        player.videoView.setVideoURI(null);
        player.nextButton.performClick();
        waitFor("episode 2", () -> player.seq.equals("2") && shadowOf(player.videoView).getVideoURIString() != null);
        waitFor("the position report", () -> get("series/resume/?serie_code=s-talk&user_loggedsession=" + session)
                .contains("<episode>1</episode>"));
        player.videoView.setVideoURI(null);
        player.prevButton.performClick();
        waitFor("episode 1 again", () -> player.seq.equals("1") && shadowOf(player.videoView).getVideoURIString() != null);

        float size = player.subtitleView.getTextSize();
        // textView9 cycles the aspect ratio, and one press gives 16:9.
        player.findViewById(R.id.textView9).performClick();
        assertEquals("Aspect Ratio: 16:9", player.screenRatio.getText().toString());
        // The plus and minus buttons are found by their label text inside the overlay; one press
        // of each returns the subtitle size to where it started.
        java.util.ArrayList<View> plus = new java.util.ArrayList<>();
        player.findViewById(R.id.overlay).findViewsWithText(plus, player.getString(R.string.lbl_sub_plus), View.FIND_VIEWS_WITH_TEXT);
        plus.get(0).performClick();
        assertTrue(player.subtitleView.getTextSize() > size);
        java.util.ArrayList<View> minus = new java.util.ArrayList<>();
        player.findViewById(R.id.overlay).findViewsWithText(minus, player.getString(R.string.lbl_sub_minus), View.FIND_VIEWS_WITH_TEXT);
        minus.get(0).performClick();
        assertEquals(size, player.subtitleView.getTextSize(), 0.01f);

        // The remote's keys on the seek bar act once a press, not on both its down and up.
        player.showControls();
        // Starting at 0 makes a single 30000 ms step show as exactly 30000, where handling both
        // halves of the press would give 60000; back on the seek bar hides the overlay without
        // closing the player.
        player.videoView.seekTo(0);
        press(player.seekBar, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(30000, player.videoView.getCurrentPosition());
        press(player.seekBar, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, player.overlay.getVisibility());
        assertTrue(!player.isFinishing());
    }

    static void press(View view, int keyCode) {
        // Sends both halves of one key press straight to the view, without going through the
        // activity.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void episodeChecksWithoutAReplyLeaveEachPlayerOnItsEpisode() throws Exception {
        login("alice", "alice123");
        // Puts all three players on episode 2 of their series, lets every start-up request finish,
        // then stops the server, so each later episode click gets no reply.
        VodPlayerClassic classic = launch(VodPlayerClassic.class, new Intent(app(), VodPlayerClassic.class).putExtra("TYPE", "serie")
                .putExtra("CODE", "s-harbor").putExtra("SEASON", "1").putExtra("EPISODE", "2").putExtra("EPISODE_ID", "102")).get();
        waitFor("the classic stream", () -> uri(classic).contains("/media/vod/series/102/"));
        VodPlayer2 player = startPlayer(new Intent(app(), VodPlayer2.class).putExtra("TYPE", "serie").putExtra("CODE", "s-harbor")
                .putExtra("SEASON", "1").putExtra("EPISODE", "2").putExtra("EPISODE_ID", "102").putExtra("LASTPOS_ID", "0"));
        RerunPlayerActivity2 rerun = launch(RerunPlayerActivity2.class, new Intent(app(), RerunPlayerActivity2.class)
                .putExtra("LASTCHANNEL", "hd-ch3").putExtra("start_time", "0").putExtra("title_name_tha", "Morning News")
                .putExtra("TYPE", "serie").putExtra("CODE", "s-talk").putExtra("SEASON", "1").putExtra("EPISODE", "2")).get();
        waitFor("the recording", () -> shadowOf(rerun.videoView).getVideoURIString() != null);
        // Draining before the stop keeps the start-up requests from being the ones that fail.
        drainBackgroundTasks();
        backend.stop();
        backend = null;

        classic.previousButton.performClick();
        player.nextButton.performClick();
        rerun.nextButton.performClick();
        drainBackgroundTasks();
        shadowOf(Looper.getMainLooper()).idle();
        // Each player must keep its episode field, stream and activity exactly as they were before
        // the click.
        assertFalse(classic.isFinishing());
        assertEquals("2", classic.episodeNumber);
        assertFalse(player.isFinishing());
        assertTrue(playing(player, "102"));
        assertFalse(rerun.isFinishing());
        assertEquals("2", rerun.seq);
    }

    @Test
    public void rerunPlayerWithAStaleSessionPlaysNothing() {
        // The session is ended before launch: the reply still fills the title, but no recording
        // URI is ever set on the video view.
        login("alice", "alice123");
        endSession();
        Intent intent = new Intent(app(), RerunPlayerActivity2.class).putExtra("LASTCHANNEL", "hd-ch3")
                .putExtra("start_time", "0").putExtra("title_name_tha", "Morning News");
        RerunPlayerActivity2 player = launch(RerunPlayerActivity2.class, intent).get();
        waitFor("the reply", () -> player.title.getText().toString().equals("Morning News"));
        assertNull(shadowOf(player.videoView).getVideoURIString());
    }

    @Test
    public void trailerButtonOpensTheSeriesTrailer() {
        login("alice", "alice123");
        SerieDetails details = openDetails(0);
        details.trailerButton.performClick();
        // The series' trailer id is passed on as the movie_youtubeid extra.
        assertEquals("yt-harbor", nextStarted(details, TrailerActivity.class).getStringExtra("movie_youtubeid"));
    }

    @Test
    public void anEpisodeWithoutItsPackageToastsAndClosesEitherPlayer() {
        // This account has no package for s-harbor, so both players show the same toast and
        // finish, and the classic one never gets a URI.
        login("bob", "bob123");
        SerieDetails details = openDetails(0);
        openSeason(details, 0);
        clickRow(details.episodesGrid, 0);
        VodPlayer2 player = startPlayer(nextStarted(details, VodPlayer2.class));
        waitFor("the package check", player::isFinishing);
        assertEquals("You do not have a package for this content", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        org.robolectric.shadows.ShadowToast.reset();
        VodPlayerClassic classic = launch(VodPlayerClassic.class, new Intent(app(), VodPlayerClassic.class).putExtra("TYPE", "serie")
                .putExtra("CODE", "s-harbor").putExtra("SEASON", "1").putExtra("EPISODE", "1").putExtra("EPISODE_ID", "101")).get();
        waitFor("the package check", classic::isFinishing);
        assertEquals("You do not have a package for this content", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("", uri(classic));
    }

    @Test
    public void externalPlayerPlaysTheEpisodeAtItsPosition() {
        String session = login("alice", "alice123");
        // extplayer makes episode clicks go to an external player, and the listener record puts
        // season 2 episode 1 at 1500 ms.
        prefs().edit().putBoolean("extplayer", true).commit();
        get("series/listener/?serie_code=s-harbor&serie_season=2&serie_episode=1&episode_lastposition=1500&user_loggedsession=" + session);
        android.content.pm.PackageInfo mx = new android.content.pm.PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.pro";
        // The intent must target exactly the package installed here in the shadow package manager.
        shadowOf(app().getPackageManager()).installPackage(mx);
        SerieDetails details = openDetails(0);
        openSeason(details, 1);
        clickRow(details.episodesGrid, 0);
        // Row 0 of the second season is id 201, and the stored 1500 ms becomes the intent's
        // position extra.
        Intent mxIntent = MovieJobsTest.externalPlayerIntent(details);
        assertEquals("com.mxtech.videoplayer.pro", mxIntent.getPackage());
        assertTrue(mxIntent.getData().toString().contains("/media/vod/series/201/"));
        assertEquals(1500, mxIntent.getIntExtra("position", -1));
    }
}
