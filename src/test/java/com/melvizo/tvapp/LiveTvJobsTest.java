/*
 * Robolectric tests for the live TV screens: the classic channel grid, the channel rows, the
 * built-in player, the home TV row, the session watermark service and the schedule screen. Each
 * test logs in through the inherited helpers, launches a screen and then polls with settle until
 * the screen has caught up. Every poll moves the main looper's clock on by 100 ms, so the screens'
 * delayed posts run while their background requests finish. Favourites are checked against the
 * backend through favourites(), not against the screen. The @Before switch must be set before any
 * launch, and @After clears it again for other test classes.
 */
package com.melvizo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.uptv.v3.R;

import it.sephiroth.android.library.widget.HListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Live TV: the classic channel grid, the channel rows, the built-in player, favourites, now-playing. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvJobsTest extends TestSupport {

    /**
     * Base of every live stream URI; playing() and the external-player test both compare stream
     * addresses against this prefix.
     */
    static final String LIVE = "http://127.0.0.1:8765/media/live/";

    /**
     * Galleries report a selection as Android does, after layout with the selected view, not at
     * once with none (Robolectric's switch for this).
     */
    @Before
    public void realGallerySelection() {
        // Set per test, before the activity is launched, because a gallery's selection listener
        // only fires after layout once this is on; that is why each setSelection below is followed
        // by a settle.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Clears the switch so test classes run after this one get Robolectric's default selection
     * behaviour.
     */
    @After
    public void shadowGallerySelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // ---- J16 TvActivity ----

    @Test
    public void classicGridShowsTheSelectedCategoryAndPlaysAChannel() {
        login("alice", "alice123", "phone");
        TvActivity tv = launch(TvActivity.class, null).get();
        GridView grid = tv.channelGrid;
        // The first category, the favourites, is empty.
        settle("the empty favourites", () -> tv.noDataView.getVisibility() == View.VISIBLE);
        // Index 1 is the Popular category; its channels arrive asynchronously, hence the settle on
        // the grid's children.
        tv.categoryGallery.setSelection(1);
        settle("the popular channels", () -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);
        assertEquals(View.GONE, tv.noDataView.getVisibility());
        // Position 0 in Popular is hd-ch3, so the player must be started with that code in
        // LASTCHANNEL.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("hd-ch3", nextStarted(tv, TvExoPlayerActivityNative.class).getStringExtra("LASTCHANNEL"));
    }

    @Test
    public void classicGridDimsOfflineChannelsAndRefusesOneWithoutPackage() {
        login("alice", "alice123", "phone");
        TvActivity tv = launch(TvActivity.class, null).get();
        GridView grid = tv.channelGrid;
        // Waits for more than four categories so that index 4 exists; selecting before the list
        // arrives would select nothing.
        settle("the categories", () -> tv.categoryGallery.getCount() > 4);
        tv.categoryGallery.setSelection(4); // Sport: one channel of an expired package, one offline
        settle("the sport channels", () -> grid.getChildCount() == 2);
        // The offline channel at position 1 shows its status tag, and its icon is dimmed to 0.3
        // alpha, checked within 0.01.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.statusTag).getVisibility());
        assertEquals(0.3f, grid.getChildAt(1).findViewById(R.id.icon_image).getAlpha(), 0.01f);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.statusTag).getVisibility());
        View offline = grid.getChildAt(1);
        // Passing the dimmed view back as convertView for position 0 checks that the adapter
        // restores full alpha instead of keeping the offline look left over from recycling.
        grid.getAdapter().getView(0, offline, grid);                    // recycled for the online channel
        assertEquals(1f, offline.findViewById(R.id.icon_image).getAlpha(), 0.01f);
        // Position 0 is the channel whose package has expired; the click must only raise the toast
        // and must start no activity.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("You do not have a package for this content", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tv).getNextStartedActivity());
    }

    @Test
    public void classicGridHandsTheDecryptedStreamToTheExternalPlayer() {
        login("alice", "alice123", "phone");
        // With extplayer on, and with the package installed in the shadow package manager below, a
        // channel goes to the external player instead of the built-in one.
        prefs().edit().putBoolean("extplayer", true).commit();
        PackageInfo mx = new PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.ad";
        shadowOf(app().getPackageManager()).installPackage(mx);
        TvActivity tv = launch(TvActivity.class, null).get();
        GridView grid = tv.channelGrid;
        settle("the categories", () -> tv.categoryGallery.getCount() > 1);
        tv.categoryGallery.setSelection(1);
        settle("the popular channels", () -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity on the
        // next line still returns it.
        settle("the external player", () -> shadowOf(tv).peekNextStartedActivity() != null);
        Intent mxIntent = shadowOf(tv).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mxIntent.getAction());
        assertEquals("com.mxtech.videoplayer.ad", mxIntent.getPackage());
        // The stream handed over is the live URI built from the channel code, for example LIVE +
        // "hd-ch3/auto/1/index.m3u8" for the first popular channel.
        assertEquals(LIVE + "hd-ch3/auto/1/index.m3u8", mxIntent.getData().toString());
    }

    @Test
    public void classicGridAsksThePinForAPrivateChannelOnceThePrivateSectionIsOff() {
        login("alice", "alice123", "phone");
        get("user/pin/?pin=1234&user_loggedsession=" + prefs().getString("Session", ""));
        prefs().edit().putBoolean("private_enabled", true).putBoolean("extplayer", true).commit();
        ActivityController<TvActivity> controller = launch(TvActivity.class, null);
        TvActivity tv = controller.get();
        GridView grid = tv.channelGrid;
        // With the private section on there are nine categories, and the private one is the last,
        // at index 8.
        settle("the categories with the private one", () -> tv.categoryGallery.getCount() == 9);
        tv.categoryGallery.setSelection(8);
        settle("the private channels", () -> grid.getChildCount() == 1);
        // The private section is turned off elsewhere; back on this screen the channel needs the PIN.
        prefs().edit().putBoolean("private_enabled", false).commit();
        // Pausing and resuming makes the screen see the changed preference while the private
        // channel it loaded earlier stays in the grid.
        controller.pause().resume();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The PIN screen is started with from set to "tv", so that it knows which screen asked for
        // it.
        assertEquals("tv", nextStarted(tv, PinActivity.class).getStringExtra("from"));
    }

    @Test
    public void classicGridWithAStaleSessionSendsTheUserToLogin() {
        login("alice", "alice123", "phone");
        // Overwrites the saved session with one the backend will not accept, so the screen's
        // session check fails.
        prefs().edit().putString("Session", "stale-session").commit();
        // Cleared so that the run matches the case the comment names, with no HomeActivity
        // instance present.
        HomeActivity.instance = null; // reached from the classic home: HomeActivity never opened
        TvActivity tv = launch(TvActivity.class, null).get();
        settle("the session check", () -> tv.isFinishing());
        assertEquals("Session Fail ,Please Login Again", ShadowToast.getTextOfLatestToast());
        // nextStarted checks that the login screen, MainActivity, is the next activity started.
        nextStarted(tv, MainActivity.class);
    }

    // ---- J17, J20 Tv_Home ----

    @Test
    public void channelRowsHeroPreviewThenPlay() {
        login("alice", "alice123", "phone");
        Tv_Home home = launch(Tv_Home.class, null).get();
        // The hero first shows hd-ch3, and its now-playing line carries the "LIVE - " prefix once
        // the guide has loaded.
        settle("the hero and its now-playing", () -> home.heroTitleView.getText().toString().equals("Channel 3 HD")
                && home.epg1.getText().toString().startsWith("LIVE - "));
        // count gives -1 until a row has an adapter, so this stays false until every row has
        // loaded and holds exactly these numbers.
        settle("every row", () -> count(home.catSpList) == 2 && count(home.catEnList) == 2 && count(home.catNwList) == 1
                && count(home.catKdList) == 1 && count(home.catDcList) == 1 && count(home.catMvList) == 1
                && home.catFvList.getVisibility() == View.VISIBLE && count(home.catSplList) == 3);
        // The private row stays hidden because private_enabled was never set in this test.
        assertEquals(View.GONE, home.catXxList.getVisibility()); // private section off
        // A null convertView makes the adapter inflate a fresh view for Sport Two at position 1.
        View offline = home.catSpList.adapter.getView(1, null, home.catSpList);     // Sport Two is offline
        assertEquals(0.3f, offline.findViewById(R.id.icon_image).getAlpha(), 0.01f);
        home.catSpList.adapter.getView(0, offline, home.catSpList);              // recycled for Sport One
        assertEquals(1f, offline.findViewById(R.id.icon_image).getAlpha(), 0.01f);
        // The second guide line reads as the start time in two-digit hours and minutes, then " - "
        // and the title, for example "20:30 - News".
        assertTrue(home.epg2.getText().toString().matches("\\d\\d:\\d\\d - .+"));

        // Child 2 of the TV row is Sport One, whose package has expired, so only the toast
        // follows.
        home.catTvList.row.getChildAt(2).performClick(); // Sport One: the sport package expired
        assertEquals("You do not have a package for this content", ShadowToast.getTextOfLatestToast());
        // The first click on a channel only previews it in the hero, and no activity is started.
        home.catTvList.row.getChildAt(1).performClick();
        settle("the preview", () -> home.heroTitleView.getText().toString().equals("Channel 5 HD"));
        assertNull(shadowOf(home).getNextStartedActivity());
        // A second click on the channel already previewed plays it, and SUBCATPOSITION carries the
        // clicked index, 1.
        home.catTvList.row.getChildAt(1).performClick();
        Intent play = nextStarted(home, TvExoPlayerActivityNative.class);
        assertEquals("hd-ch5", play.getStringExtra("LASTCHANNEL"));
        assertEquals(1, play.getIntExtra("SUBCATPOSITION", -1));
    }

    @Test
    public void privateRowShowsOnlyWhileThePrivateSectionIsOn() {
        login("alice", "alice123", "phone");
        get("user/pin/?pin=1234&user_loggedsession=" + prefs().getString("Session", ""));
        prefs().edit().putBoolean("private_enabled", true).commit();
        Tv_Home home = launch(Tv_Home.class, null).get();
        // Only with private_enabled set and a PIN present does the private row appear, holding its
        // one channel.
        settle("the private row", () -> home.catXxList.getVisibility() == View.VISIBLE && count(home.catXxList) == 1);
    }

    @Test
    public void heroFavouriteButtonTogglesTheHeroChannel() {
        login("alice", "alice123", "phone");
        Tv_Home home = launch(Tv_Home.class, null).get();
        settle("the hero", () -> home.heroTitleView.getText().toString().equals("Channel 3 HD"));
        // The label is recorded first so that the test needs no exact wording: it must change
        // after adding and come back after removing.
        String before = home.heroFavButton.getText().toString();
        home.heroFavButton.performClick();
        // The change is confirmed in the backend's favourites list, not only in the button's text.
        settle("the favourite set", () -> favourites().contains("hd-ch3")
                && !home.heroFavButton.getText().toString().equals(before));
        home.heroFavButton.performClick();
        settle("the favourite removed", () -> !favourites().contains("hd-ch3")
                && home.heroFavButton.getText().toString().equals(before));
    }

    @Test
    public void channelRowsWithAStaleSessionSendTheUserToLogin() {
        login("alice", "alice123", "phone");
        prefs().edit().putString("Session", "stale-session").commit();
        Tv_Home home = launch(Tv_Home.class, null).get();
        settle("the session check", () -> home.isFinishing());
        assertEquals("Session Fail ,Please Login Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelRowsFailingWhileTheScreenOpensSendTheUserToLogin() {
        login("alice", "alice123", "phone");
        prefs().edit().putString("Session", "stale-session").commit();
        // Cleared to match the first-launch case that this test exercises.
        Tv_Home.instance = null; // the first launch
        // Running AsyncTasks inline makes the row requests fail inside onCreate; the finally block
        // removes the override even if the launch throws, so later tests keep the normal executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the rows fail before onCreate ends
        Tv_Home home;
        try {
            home = launch(Tv_Home.class, null).get();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // No settle is needed here, because with the inline executor everything has already run by
        // the time launch returns.
        assertTrue(home.isFinishing());
        assertEquals("Session Fail ,Please Login Again", ShadowToast.getTextOfLatestToast());
        nextStarted(home, MainActivity.class);
    }

    @Test
    public void heroImageIsFetchedOffTheMainThread() {
        login("alice", "alice123", "phone");
        // The helper records the requests made on the main thread while the block runs; an empty
        // list, printed "[]", means the hero image was fetched on another thread.
        assertEquals("[]", requestsOnTheMainThread(() -> {
            Tv_Home home = launch(Tv_Home.class, null).get();
            settle("the hero", () -> home.heroTitleView.getText().toString().equals("Channel 3 HD"));
        }).toString());
    }

    // ---- J18, J20 TvExoPlayerActivityNative ----

    @Test
    public void playerPlaysTheDecryptedStreamWithOverlayVolumeAndBack() {
        login("alice", "alice123", "phone");
        // channel() builds the player intent, so the player opens straight on hd-ch3.
        TvExoPlayerActivityNative player = launch(TvExoPlayerActivityNative.class, channel("hd-ch3")).get();
        settle("the stream", () -> playing(player, "hd-ch3"));
        settle("the info bar", () -> player.channelTitleText.getText().toString().startsWith("NOW:  "));
        // The overlay shows with the first category, and hides after the overlay delay.
        settle("the overlay hidden", () -> player.overlayLayout.getVisibility() == View.INVISIBLE);

        // ENTER brings back both the overlay and the navigation layout.
        player.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, player.overlayLayout.getVisibility());
        assertEquals(View.VISIBLE, player.navLayout.getVisibility());
        // The category gallery (repeated) starts on the favourites; the next one is Popular, whose
        // two channels with a package are shown twice.
        settle("the categories and the first one's channels", () -> player.categoryGallery.getCount() == 8 * 256
                && player.pendingCategoryToken != 0 && !player.categoryLoading);
        // The gallery does not start at position 0 of the repeated list, so the next category is
        // found from the current selection.
        player.categoryGallery.setSelection(player.categoryGallery.getSelectedItemPosition() + 1);
        // Popular's two channels with a package, hd-ch3 and hd-ch5, appear twice each, which gives
        // four items.
        settle("the popular channels", () -> player.channelGallery.getCount() == 4 && !player.categoryLoading);
        // Position 1 of the channel gallery is hd-ch5.
        player.channelGallery.performItemClick(null, 1, 0);
        settle("the second channel", () -> playing(player, "hd-ch5"));

        // A volume-up key press must move the bar and the music stream's volume by exactly one
        // step, and it hides the navigation layout.
        int volume = player.volumeBar.getProgress();
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(volume + 1, player.volumeBar.getProgress());
        assertEquals(volume + 1, player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.INVISIBLE, player.navLayout.getVisibility());

        // The first back press only hides the overlay; the second one finishes the player.
        player.onBackPressed();
        assertEquals(View.INVISIBLE, player.overlayLayout.getVisibility());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerZapsByNextKeyAndByTypedNumber() {
        login("alice", "alice123", "phone");
        TvExoPlayerActivityNative player = launch(TvExoPlayerActivityNative.class, channel("hd-ch3")).get();
        settle("the stream", () -> playing(player, "hd-ch3"));
        // Next and previous step through the channel list, and currentZapCode follows the playing
        // channel: "5" for hd-ch5, then "3" for hd-ch3.
        player.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        settle("the next channel", () -> playing(player, "hd-ch5"));
        assertEquals("5", player.currentZapCode);
        player.onKeyDown(KeyEvent.KEYCODE_MEDIA_PREVIOUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        settle("the previous channel", () -> playing(player, "hd-ch3"));
        assertEquals("3", player.currentZapCode);

        player.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        // pause lets 300 ms of looper time go by while the first digit is still pending, so "1"
        // and "0" are joined into 10, which plays hd-news.
        pause(300); // a user types the digits a moment apart
        player.onKeyDown(KeyEvent.KEYCODE_0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
        settle("channel 10", () -> playing(player, "hd-news"));
        assertEquals("10", player.currentZapCode);

        // No channel has the number 7, so the name shows "7: No Channel" and the typed digits are
        // cleared.
        player.onKeyDown(KeyEvent.KEYCODE_7, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        settle("no channel 7", () -> player.currentNameText.getText().toString().equals("7: No Channel"));
        assertEquals("", player.numberInput);
    }

    @Test
    public void playerRefusesAChannelWithoutPackage() {
        login("alice", "alice123", "phone");
        TvExoPlayerActivityNative player = launch(TvExoPlayerActivityNative.class, channel("hd-sport1")).get();
        settle("the refusal", () -> player.isFinishing());
        assertEquals("You do not have a package for this content", ShadowToast.getTextOfLatestToast());
        // The player field stays null, which means the refused channel never got as far as
        // building a stream.
        assertNull(player.player);
    }

    @Test
    public void playerWaitingForThePinClosesOnBackWithoutAStream() {
        login("alice", "alice123", "phone");
        // xxx-night is a private channel, so the PIN screen is started before any stream is built.
        TvExoPlayerActivityNative player = launch(TvExoPlayerActivityNative.class, channel("xxx-night")).get();
        nextStarted(player, PinActivity.class);
        settle("the overlay hidden", () -> player.overlayLayout.getVisibility() == View.INVISIBLE);
        // A back press while the player waits for the PIN finishes it outright, because no stream
        // is playing.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerShowsUnknownProgramForAChannelWithoutGuide() {
        login("alice", "alice123", "phone");
        // hd-info has no guide data, so the info bar falls back to "Unknown Program" while the
        // stream plays.
        TvExoPlayerActivityNative player = launch(TvExoPlayerActivityNative.class, channel("hd-info")).get();
        settle("the info bar", () -> playing(player, "hd-info")
                && player.channelTitleText.getText().toString().equals("Unknown Program"));
    }

    @Test
    public void playerWithAStaleSessionSendsTheUserToLogin() {
        login("alice", "alice123", "phone");
        prefs().edit().putString("Session", "stale-session").commit();
        HomeActivity.instance = null; // reached from the classic home: HomeActivity never opened
        TvExoPlayerActivityNative player = launch(TvExoPlayerActivityNative.class, channel("hd-ch3")).get();
        settle("the session check", () -> player.isFinishing());
        assertEquals("Session Fail ,Please Login Again", ShadowToast.getTextOfLatestToast());
        nextStarted(player, MainActivity.class);
    }

    // ---- J19 channel favourites by long press ----

    @Test
    public void favouriteByLongPressInTheClassicGrid() {
        login("alice", "alice123", "phone");
        TvActivity tv = launch(TvActivity.class, null).get();
        GridView grid = tv.channelGrid;
        settle("the categories", () -> tv.categoryGallery.getCount() > 1);
        tv.categoryGallery.setSelection(1);
        settle("the popular channels", () -> grid.getChildCount() > 0);
        // The grid's long-click listener is called directly, once to add the channel and once to
        // remove it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        // The toast comes after the backend call, so the test waits for the toast before it checks
        // the favourites list.
        settle("added", () -> "Channel Added to Favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(favourites().contains("hd-ch3"));
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        settle("removed", () -> "Channel Removed from Favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(favourites().contains("hd-ch3"));
    }

    @Test
    public void favouriteByLongPressInTheChannelRowsShowsInTheFavouritesRow() {
        login("alice", "alice123", "phone");
        Tv_Home home = launch(Tv_Home.class, null).get();
        // The favourites row must already be visible and empty before the news channel is
        // long-pressed.
        settle("the news row", () -> count(home.catNwList) == 1 && home.catFvList.getVisibility() == View.VISIBLE);
        assertEquals(0, count(home.catFvList));
        home.catNwList.row.getChildAt(0).performLongClick();
        settle("added", () -> "Channel Added to Favorites".equals(ShadowToast.getTextOfLatestToast())
                && count(home.catFvList) == 1);
        home.catNwList.row.getChildAt(0).performLongClick();
        settle("removed", () -> "Channel Removed from Favorites".equals(ShadowToast.getTextOfLatestToast())
                && count(home.catFvList) == 0);
    }

    @Test
    public void favouriteByLongPressInThePlayerGallery() {
        login("alice", "alice123", "phone");
        TvExoPlayerActivityNative player = launch(TvExoPlayerActivityNative.class, channel("hd-ch3")).get();
        settle("the categories and the first one's channels", () -> player.categoryGallery.getCount() == 8 * 256
                && player.pendingCategoryToken != 0 && !player.categoryLoading);
        player.categoryGallery.setSelection(player.categoryGallery.getSelectedItemPosition() + 1);
        settle("the popular channels", () -> player.channelGallery.getCount() == 4 && !player.categoryLoading);
        // Under the real selection switch the gallery reports its selection only after layout, so
        // the test waits for position 1 before the long press.
        player.channelGallery.setSelection(1);
        settle("the selected channel", () -> player.channelGallery.getSelectedItemPosition() == 1);
        player.channelGallery.getOnItemLongClickListener().onItemLongClick(player.channelGallery, null, 1, 0);
        settle("added", () -> "Channel Added to Favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(favourites().contains("hd-ch5"));
        player.channelGallery.getOnItemLongClickListener().onItemLongClick(player.channelGallery, null, 1, 0);
        settle("removed", () -> "Channel Removed to Favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(favourites().contains("hd-ch5"));
    }

    @Test
    public void favouriteByLongPressInTheHomeTvRow() {
        login("alice", "alice123", "phone");
        HomeActivity home = launch(HomeActivity.class, null).get();
        // The home screen's TV row holds the three popular channels, and hd-ch3 is at child 0.
        settle("the popular channels", () -> count(home.catTvList) == 3);
        home.catTvList.row.getChildAt(0).performLongClick();
        settle("added", () -> "Channel Added to Favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(favourites().contains("hd-ch3"));
        home.catTvList.row.getChildAt(0).performLongClick();
        settle("removed", () -> "Channel Removed to Favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(favourites().contains("hd-ch3"));
    }

    // ---- the session watermark and the schedule screen ----

    @Test
    public void sessionWatermarkShowsTheSessionOverTwoLines() {
        login("alice", "alice123", "phone");
        String session = prefs().getString("Session", "");
        // Only created, never started, which is enough for the service to attach its text view.
        ServiceController<OverlayService> controller = Robolectric.buildService(OverlayService.class).create();
        OverlayService service = controller.get();
        // The watermark splits the session after its sixteenth character, so a 26-character
        // session shows 16 characters, a line separator, and then the last 10.
        assertEquals(session.substring(0, 16) + System.lineSeparator() + session.substring(16),
                service.tv.getText().toString());
        // The text view is attached to the window while the service lives and is detached again by
        // destroy.
        assertTrue(service.tv.isAttachedToWindow());
        controller.destroy();
        assertFalse(service.tv.isAttachedToWindow());
    }

    @Test
    public void scheduleScreenOpens() {
        // No login comes first; the screen has to open without a session and keep running.
        ScheduleActivity schedule = launch(ScheduleActivity.class, null).get();
        assertTrue(schedule.findViewById(android.R.id.content) != null && !schedule.isFinishing());
    }

    // ---- helpers ----

    /** The logged-in user's favourite channels, as the backend keeps them. */
    static String favourites() {
        // The fav category id asks the backend for the session's favourite channels, returned as
        // text that the tests search for channel codes.
        return get("tv/ch/get/cat/?catid=fav&user_loggedsession=" + prefs().getString("Session", ""));
    }

    /**
     * The code serves as both the channel and the icon extra, and both positions start at 0.
     */
    static Intent channel(String code) {
        return new Intent(app(), TvExoPlayerActivityNative.class).putExtra("LASTCHANNEL", code)
                .putExtra("LASTCHANNELICON", code).putExtra("CATPOSITION", 0).putExtra("SUBCATPOSITION", 0);
    }

    static boolean playing(TvExoPlayerActivityNative player, String code) {
        // The trailing slash keeps one code from matching a longer one, so hd-ch3 is not mistaken
        // for a channel coded hd-ch30.
        return player.player != null && player.player.source.uri.toString().startsWith(LIVE + code + "/");
    }

    static int count(HListView list) {
        // Gives -1 until an adapter is set, which keeps a row that has not loaded apart from a row
        // that loaded empty (0).
        return list.adapter == null ? -1 : list.adapter.getCount();
    }

    /** Lets the given time pass on the main looper while the background requests run. */
    static void pause(long ms) {
        // Works in 50 ms steps, moving the looper's clock and also sleeping in real time so that
        // background threads can make progress; 300 ms gives six steps, and 120 ms rounds up to
        // three steps, 150 ms.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop carries on with its remaining steps.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Like waitFor, but lets the main looper's clock run on, for the screens' delayed steps. */
    static void settle(String what, BooleanSupplier condition) {
        // Each poll moves the clock on 100 ms before testing the condition, so delays posted by
        // the screens do expire while waitFor keeps retrying.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
