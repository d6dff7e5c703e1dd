/*
 * Robolectric tests of movie browsing and playback: the category grid and its tiles, the details
 * screen, VodPlayer2 and its option menus, trailers, favourites, the external player and the home
 * screen's hero banner. Each test logs in with a helper, sets backend state through direct
 * requests (the listener call stores a last position, the fav call with mode=rem clears a
 * favourite), then drives the screens and reads the outcome back from views, toasts, started
 * intents or the backend again. The static helpers chain: openFromMovieGrid returns the intent the
 * grid started, openDetails launches details from it, startPlayer launches the player and waits
 * until it has a stream or has finished.
 */
package com.melvizo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.uptv.v3.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** J22–J27: movies by category, their details, playing them, the player's options, trailers, favourites. */
@RunWith(RobolectricTestRunner.class)
public class MovieJobsTest extends VodJobsSupport {

    /** The user opens Movies and taps a tile of the first category: the details intent it starts. */
    static Intent openFromMovieGrid(int position) {
        // Launches the movie screen; the first category's movies load in the background.
        MovieActivity movies = launch(MovieActivity.class, null).get();
        // Waits until the grid has an adapter, is visible and holds at least one tile, since a
        // click earlier would have nothing to hit.
        waitTicking("the first category's movies", () -> movies.movieGrid.getAdapter() != null
                && movies.movieGrid.getVisibility() == View.VISIBLE && movies.movieGrid.getAdapter().getCount() > 0);
        clickRow(movies.movieGrid, position);
        // Returns the intent the tile started without launching it, so a caller can change
        // preferences before the details screen starts.
        return nextStarted(movies, MovieDetails.class);
    }

    static MovieDetails openDetails(int position) {
        MovieDetails details = launch(MovieDetails.class, openFromMovieGrid(position)).get();
        // The favourite label is fetched separately, so the details screen is returned only once
        // it has arrived.
        waitForReplies("the favourite label");
        return details;
    }

    static VodPlayer2 startPlayer(Intent intent) {
        VodPlayer2 player = launch(VodPlayer2.class, intent).get();
        // Either outcome ends the wait: the player finishes on a missing package or stale session,
        // or gets a source once the stream URL arrives.
        waitFor("the stream", () -> player.isFinishing() || player.player != null && player.player.source != null);
        return player;
    }

    /**
     * Asks the play endpoint for the stored position and keeps only the text inside lastpos, e.g.
     * "...<lastpos>5000</lastpos>..." gives "5000".
     */
    static String lastpos(String session, String code) {
        String xml = get("vod/play_uptv/?user_loggedsession=" + session + "&screen=5&vod_type=movie&vod_content_id=" + code
                + "&vod_sound=pref&res=pref");
        // (?s) lets .* run across line breaks; without a lastpos tag, replaceAll returns the whole
        // reply, which never equals a position.
        return xml.replaceAll("(?s).*<lastpos>([^<]*)<.*", "$1");
    }

    /** The VIEW intent that the screen started for a result, once its task has run. */
    static Intent externalPlayerIntent(android.app.Activity from) {
        // A one-element array because the lambda below cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitFor("the external player", () -> {
            // Each call takes one started-for-result intent off the queue, so intents that are not
            // VIEW are skipped for good.
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            if (next != null && Intent.ACTION_VIEW.equals(next.intent.getAction())) {
                found[0] = next.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void categoryGridOpensMovieDetails() {
        String session = login("alice", "alice123");
        get("vod/listener/?movie_code=m-sky&movie_lastposition=6000&user_loggedsession=" + session);
        get("vod/listener/?movie_code=m-laugh-th&movie_lastposition=0&user_loggedsession=" + session);
        MovieActivity movies = launch(MovieActivity.class, null).get();
        waitTicking("the first category's movies", () -> movies.movieGrid.getAdapter() != null
                && movies.movieGrid.getVisibility() == View.VISIBLE && movies.movieGrid.getAdapter().getCount() > 0);
        // The category gallery holds at least five categories.
        assertTrue(movies.categoryGallery.getAdapter().getCount() >= 5);
        assertEquals(View.GONE, movies.noDataView.getVisibility());
        // Builds tile 0 straight from the adapter so its views can be read.
        View tile = movies.movieGrid.getAdapter().getView(0, null, movies.movieGrid);
        assertEquals("Sky Patrol", ((android.widget.TextView) tile.findViewById(R.id.txt_title)).getText().toString());
        // 118 minutes is 7080 s; less the 6000 ms already watched that leaves 7074 s, shown as
        // 01:57:54.
        assertEquals("01:57:54 left", ((android.widget.TextView) tile.findViewById(R.id.txtWatchedString)).getText().toString());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.barProgress).getVisibility());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.imgtag).getVisibility());
        View dubbed = movies.movieGrid.getAdapter().getView(1, null, movies.movieGrid);
        assertEquals("พากย์ไทย", ((android.widget.TextView) dubbed.findViewById(R.id.langTag)).getText().toString());
        // The tile for a started movie is passed back in as the recycled view, so the adapter must
        // hide what the earlier binding showed.
        movies.movieGrid.getAdapter().getView(1, tile, movies.movieGrid);    // recycled for a movie not started
        assertEquals(View.GONE, tile.findViewById(R.id.txtWatchedString).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.imgGradient).getVisibility());
        // Tapping tile 0 must open details for the same movie code.
        clickRow(movies.movieGrid, 0);
        Intent details = nextStarted(movies, MovieDetails.class);
        assertEquals("m-sky", details.getStringExtra("movie_code"));
    }

    @Test
    public void anEmptyCategoryShowsNoData() {
        login("alice", "alice123");
        MovieActivity movies = launch(MovieActivity.class, null).get();
        waitTicking("the first category's movies", () -> movies.movieGrid.getAdapter() != null
                && movies.movieGrid.getAdapter().getCount() > 0);
        // The last category is the one with no movies.
        movies.categoryGallery.setSelection(movies.categoryGallery.getAdapter().getCount() - 1);
        waitTicking("the empty category", () -> movies.noDataView.getVisibility() == View.VISIBLE);
        // The empty category hides the grid and shows the no-data view instead.
        assertEquals(View.GONE, movies.movieGrid.getVisibility());
    }

    @Test
    public void detailsShowTheMovieAndOpenARelatedTitle() {
        String session = login("alice", "alice123");
        get("user/fav/set/vod/?movie_code=m-sky&mode=rem&user_loggedsession=" + session);
        // The favourite was removed first, so the button offers to add it.
        MovieDetails details = openDetails(0);
        assertEquals("Sky Patrol", details.titleView.getText().toString());
        // The details line starts with year, running time and rating.
        assertTrue(details.detailsView.getText().toString().startsWith("2024 | 118 min | PG-13"));
        assertEquals("A. Director", details.directorView.getText().toString());
        assertEquals(details.getString(R.string.addfav), details.favButton.getText().toString());
        waitFor("the related titles", () -> details.phoneList.adapter != null && details.phoneList.adapter.getCount() > 0);
        // Row 1 of the related list is the Thai-dubbed movie.
        details.phoneList.performItemClick(1);
        Intent related = nextStarted(details, MovieDetails.class);
        assertEquals("m-laugh-th", related.getStringExtra("movie_code"));
        // Opening a related title replaces the current details screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void playResumesAtTheSavedPositionAndReportsItOnBack() {
        String session = login("alice", "alice123");
        get("vod/listener/?movie_code=m-sky&movie_lastposition=4000&user_loggedsession=" + session);
        MovieDetails details = openDetails(0);
        // A saved position turns the play button into the resume button.
        assertEquals(details.getString(R.string.play_resume_button), details.playButton.getText().toString());
        details.playButton.performClick();
        Intent play = nextStarted(details, VodPlayer2.class);
        assertEquals("vod", play.getStringExtra("TYPE"));
        VodPlayer2 player = startPlayer(play);
        assertTrue(player.player.source.uri.toString(), player.player.source.uri.toString().contains("/media/vod/movie/m-sky/"));
        // Playback starts at the saved 4000 ms or later.
        assertTrue(player.player.getCurrentPosition() >= 4000);
        assertEquals("Sky Patrol", player.titleView.getText().toString());

        // A periodic timer reports the position while playing.
        assertNotNull(player.positionTimer);
        player.player.seekTo(5000);
        // Runs the position report once now instead of waiting for the timer.
        new app.iptv.ui.PositionSaveTask(player).run();
        waitFor("the periodic position report", () -> lastpos(session, "m-sky").equals("5000"));
        // The first back only hides the controls; the player stays open.
        player.onBackPressed();
        assertEquals(View.GONE, player.overlay.getVisibility());
        player.player.seekTo(6000);
        // The second back closes the player and reports the position at that moment, 6000.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        waitFor("the position report", () -> lastpos(session, "m-sky").equals("6000"));
    }

    @Test
    public void playerOptionsPauseSeekSwitchTracksAndHideTheControls() {
        String session = login("alice", "alice123");
        get("vod/listener/?movie_code=m-sky&movie_lastposition=0&user_loggedsession=" + session);
        // The intent the player expects, built by hand so the test skips the details screen.
        Intent intent = new Intent(app(), VodPlayer2.class).putExtra("TYPE", "vod").putExtra("CODE", "m-sky")
                .putExtra("SERVER", "0").putExtra("SEASON", "0").putExtra("EPISODE", "0").putExtra("LASTPOS_ID", "0");
        VodPlayer2 player = startPlayer(intent);
        // The controls below act on a ready stream.
        waitFor("the stream to be ready", () -> player.player.state == Player.STATE_READY);

        player.playPauseButton.performClick();
        assertTrue(player.paused);
        assertTrue(!player.player.playWhenReady);
        // The media play/pause key resumes what the button paused.
        player.onKeyUp(android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(!player.paused && player.player.playWhenReady);
        player.player.seekTo(8000);
        // Rewinding from 8 s lands at 0.
        player.rewindButton.performClick();
        assertEquals(0, player.player.getCurrentPosition());

        player.audioMenu.performClick();
        assertEquals(View.VISIBLE, player.audioList.getVisibility());
        // The position before switching audio; the new stream must resume from it.
        player.player.seekTo(3000);
        // Row 1 of the audio list is the English track.
        clickRow(player.audioList, 1);
        waitFor("the English audio stream", () -> player.player != null && player.player.source != null
                && player.player.source.uri.toString().contains("/en/"));
        assertEquals(3000, player.player.getCurrentPosition());
        assertEquals("Audio: Soundtrack", player.audioMenu.getText().toString());

        assertEquals(View.VISIBLE, player.subsMenu.getVisibility());
        player.subsMenu.performClick();
        // Row 0 of the subtitle list turns subtitles off.
        clickRow(player.subsList, 0);
        waitFor("the stream without subtitles", () -> player.player != null && player.player.source != null
                && player.player.source.uri.toString().endsWith("/off/index.m3u8"));
        player.qualityMenu.performClick();
        // Row 0 of the quality list is SD.
        clickRow(player.qualityList, 0);
        waitFor("the SD stream", () -> player.player != null && player.player.source != null
                && player.player.source.uri.toString().contains("/m-sky/sd/"));
        assertEquals("Quality: sd", player.qualityMenu.getText().toString());

        player.aspectMenu.performClick();
        assertEquals("Aspect Ratio: Stretch", player.aspectMenu.getText().toString());
        // Three taps from the start come back round to Original.
        player.aspectMenu.performClick();
        player.aspectMenu.performClick();
        assertEquals("Aspect Ratio: Original", player.aspectMenu.getText().toString());

        assertEquals(View.VISIBLE, player.overlay.getVisibility());
        // Eleven seconds without input hides the controls.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertEquals(View.GONE, player.overlay.getVisibility());
    }

    @Test
    public void oneAudioAndNoSubtitlesHideTheirMenusAndForwardPastTheEndCloses() {
        login("alice", "alice123");
        Intent intent = new Intent(app(), VodPlayer2.class).putExtra("TYPE", "vod").putExtra("CODE", "m-laugh-th")
                .putExtra("SERVER", "0").putExtra("SEASON", "0").putExtra("EPISODE", "0").putExtra("LASTPOS_ID", "0");
        VodPlayer2 player = startPlayer(intent);
        waitFor("the stream to be ready", () -> player.player.state == Player.STATE_READY);
        // With one audio track and no subtitles both menus are hidden.
        assertEquals(View.GONE, player.audioMenu.getVisibility());
        assertEquals(View.GONE, player.subsMenu.getVisibility());
        // Forwarding past the end of the movie closes the player.
        player.forwardButton.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void backWhileTheMovieIsStillLoadingClosesThePlayer() {
        login("alice", "alice123");
        // An executor that never runs tasks, so the stream request stays unanswered.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the server has not answered yet
        VodPlayer2 player;
        try {
            player = launch(VodPlayer2.class, new Intent(app(), VodPlayer2.class).putExtra("TYPE", "vod").putExtra("CODE", "m-sky")).get();
        } finally {
            // Restored in finally so tasks run again for the rest of this test and for later
            // tests.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The controls hide on their own timer even though nothing is playing.
        assertEquals(View.GONE, player.overlay.getVisibility()); // the controls hid themselves
        player.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key closes the player while it is still loading.
        assertTrue(player.isFinishing());
        // A back press on a player already finishing must not throw.
        player.onBackPressed();
    }

    @Test
    public void favouriteTappedBeforeItsStateIsKnownIsAdded() {
        String session = login("alice", "alice123");
        get("user/fav/set/vod/?movie_code=m-sky&mode=rem&user_loggedsession=" + session);
        // Cleared first, so a tap before the state is known must add the movie.
        MovieDetails details = tapFavouriteBeforeItsState(MovieDetails.class, openFromMovieGrid(0), d -> d.favButton);
        assertEquals(details.getString(R.string.remfav), details.favButton.getText().toString());
        assertTrue(get("user/fav/get/vod/?movie_code=m-sky&user_loggedsession=" + session).contains("<isfav>1<"));
    }

    @Test
    public void aMovieWithoutItsPackageToastsAndCloses() {
        // This account has no package for the first movie.
        login("bob", "bob123");
        MovieDetails details = openDetails(0);
        details.playButton.performClick();
        VodPlayer2 player = startPlayer(nextStarted(details, VodPlayer2.class));
        waitFor("the package check", player::isFinishing);
        assertEquals("You do not have a package for this content", ShadowToast.getTextOfLatestToast());

        // With the external player on, the package check happens on the details screen itself.
        prefs().edit().putBoolean("extplayer", true).commit();
        MovieDetails again = openDetails(0);
        again.playButton.performClick();
        waitFor("the package check", again::isFinishing);
        assertEquals("You do not have a package for this content", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void externalPlayerStartsAtTheSavedPositionAndItsReturnIsReported() {
        String session = login("alice", "alice123");
        prefs().edit().putBoolean("extplayer", true).commit();
        // Registers the external player's package, so the app hands the movie to it instead of
        // asking to install it.
        android.content.pm.PackageInfo mx = new android.content.pm.PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.ad";
        shadowOf(app().getPackageManager()).installPackage(mx);
        get("vod/listener/?movie_code=m-laugh-th&movie_lastposition=2500&user_loggedsession=" + session);

        // Tile 1 is the Thai-dubbed movie, whose saved position is 2500.
        MovieDetails details = openDetails(1);
        details.playButton.performClick();
        Intent mxIntent = externalPlayerIntent(details);
        assertEquals("com.mxtech.videoplayer.ad", mxIntent.getPackage());
        assertTrue(mxIntent.getData().toString().contains("/media/vod/movie/m-laugh-th/"));
        // The saved position is passed in the position extra.
        assertEquals(2500, mxIntent.getIntExtra("position", -1));

        shadowOf(details).receiveResult(mxIntent, android.app.Activity.RESULT_CANCELED, null); // a player that gave no result
        // Only the result with RESULT_OK and a position is reported, so the backend must end up
        // with 7000.
        shadowOf(details).receiveResult(mxIntent, android.app.Activity.RESULT_OK, new Intent().putExtra("position", 7000));
        waitFor("the position report", () -> lastpos(session, "m-laugh-th").equals("7000"));
    }

    @Test
    public void trailerPlaysTheBackendUrlAndNaToastsNoTrailer() {
        login("alice", "alice123");
        MovieDetails details = openDetails(0);
        details.trailerButton.performClick();
        Intent trailer = nextStarted(details, TrailerActivity.class);
        TrailerActivity player = launch(TrailerActivity.class, trailer).get();
        waitFor("the trailer URL", () -> shadowOf(player.videoView).getVideoURIString() != null);
        // The trailer URL comes from the backend's trailer media path.
        assertTrue(shadowOf(player.videoView).getVideoURIString().endsWith("/media/trailer/yt-skypatrol.mp4"));

        // "na" in movie_youtubeid means there is no trailer, so the screen toasts and finishes at
        // once.
        TrailerActivity none = launch(TrailerActivity.class, new Intent(app(), TrailerActivity.class).putExtra("movie_youtubeid", "na")).get();
        assertTrue(none.isFinishing());
        assertEquals("No Trailer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteButtonAddsAndRemovesTheMovie() {
        String session = login("alice", "alice123");
        get("user/fav/set/vod/?movie_code=m-sky&mode=rem&user_loggedsession=" + session);
        MovieDetails details = openDetails(0);
        assertEquals(details.getString(R.string.addfav), details.favButton.getText().toString());
        details.favButton.performClick();
        // The label flips only after the backend has answered.
        waitFor("the label to flip", () -> details.isFavorite);
        assertEquals(details.getString(R.string.remfav), details.favButton.getText().toString());
        assertTrue(get("user/fav/get/vod/?movie_code=m-sky&user_loggedsession=" + session).contains("<isfav>1<"));

        // A fresh details screen must read the favourite back from the backend.
        MovieDetails reopened = openDetails(0);
        assertEquals(reopened.getString(R.string.remfav), reopened.favButton.getText().toString());
        reopened.favButton.performClick();
        waitFor("the label to flip back", () -> !reopened.isFavorite);
        assertTrue(get("user/fav/get/vod/?movie_code=m-sky&user_loggedsession=" + session).contains("<isfav>0<"));
    }

    @Test
    public void homeHeroOpensTheTrailerAndTogglesTheFavourite() {
        String session = login("alice", "alice123");
        get("user/fav/set/vod/?movie_code=m-sky&mode=rem&user_loggedsession=" + session);
        HomeActivity home = launch(HomeActivity.class, null).get();
        // isFavorite is null until the favourite state has been fetched, so both the title and the
        // state must be present.
        waitFor("the hero banner", () -> home.heroTitle.getText().length() > 0 && home.isFavorite != null);
        assertEquals("Sky Patrol", home.heroTitle.getText().toString());
        home.heroTrailerButton.performClick();
        // The hero's trailer button passes the movie's trailer id on.
        assertEquals("yt-skypatrol", nextStarted(home, TrailerActivity.class).getStringExtra("movie_youtubeid"));
        home.heroPlayButton.performClick();
        Intent play = nextStarted(home, VodPlayer2.class);
        assertEquals("m-sky", play.getStringExtra("CODE"));
        assertEquals("vod", play.getStringExtra("TYPE"));

        // The hero's favourite button toggles the same backend flag as the details screen's.
        home.heroFavButton.performClick();
        waitFor("the label to flip", () -> home.isFavorite);
        assertEquals(home.getString(R.string.remfav), home.heroFavButton.getText().toString());
        assertTrue(get("user/fav/get/vod/?movie_code=m-sky&user_loggedsession=" + session).contains("<isfav>1<"));
        home.heroFavButton.performClick();
        waitFor("the label to flip back", () -> !home.isFavorite);
        assertTrue(get("user/fav/get/vod/?movie_code=m-sky&user_loggedsession=" + session).contains("<isfav>0<"));
    }

    @Test
    public void homeHeroPlaysInTheExternalPlayerOrAsksToInstallIt() {
        String session = login("alice", "alice123");
        prefs().edit().putBoolean("extplayer", true).commit();
        get("vod/listener/?movie_code=m-sky&movie_lastposition=3000&user_loggedsession=" + session);
        HomeActivity home = launch(HomeActivity.class, null).get();
        waitFor("the hero banner", () -> home.heroTitle.getText().length() > 0);
        home.heroPlayButton.performClick();
        // Without the external player's package the app toasts and opens its store page.
        waitFor("the install hint", () -> "Please install MX Player".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("market://details?id=com.mxtech.videoplayer.ad", externalPlayerIntent(home).getData().toString());

        android.content.pm.PackageInfo mx = new android.content.pm.PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.ad";
        // After the package is installed, the same tap hands the movie to the external player.
        shadowOf(app().getPackageManager()).installPackage(mx);
        home.heroPlayButton.performClick();
        Intent mxIntent = externalPlayerIntent(home);
        assertEquals("com.mxtech.videoplayer.ad", mxIntent.getPackage());
        assertTrue(mxIntent.getData().toString().contains("/media/vod/movie/m-sky/"));
        // The saved 3000 ms is passed as the start position.
        assertEquals(3000, mxIntent.getIntExtra("position", -1));
    }

    @Test
    public void tabletDetailsListRelatedTitlesInAGrid() {
        login("alice", "alice123");
        Intent intent = openFromMovieGrid(0);
        // Set after the grid has opened, so only the details screen uses the tablet layout.
        prefs().edit().putString("screen", "tablet").commit();
        MovieDetails details = launch(MovieDetails.class, intent).get();
        waitFor("the related titles", () -> details.tabletGrid.getAdapter() != null && details.tabletGrid.getAdapter().getCount() > 0);
        // Row 1 of the tablet grid is the Thai-dubbed movie.
        clickRow(details.tabletGrid, 1);
        assertEquals("m-laugh-th", nextStarted(details, MovieDetails.class).getStringExtra("movie_code"));
    }

    @Test
    public void aStaleSessionInThePlayerSendsTheUserBackToLogin() {
        login("alice", "alice123");
        // Overwrites the saved session with one the backend does not know.
        prefs().edit().putString("Session", "stale-session").commit();
        Intent intent = new Intent(app(), VodPlayer2.class).putExtra("TYPE", "vod").putExtra("CODE", "m-sky")
                .putExtra("SERVER", "0").putExtra("SEASON", "0").putExtra("EPISODE", "0").putExtra("LASTPOS_ID", "0");
        VodPlayer2 player = startPlayer(intent);
        waitFor("the session check", player::isFinishing);
        assertEquals("Error Session Failed , Please Login Again.", ShadowToast.getTextOfLatestToast());
        // After the toast the player sends the user back to the login screen.
        nextStarted(player, MainActivity.class);
    }
}
