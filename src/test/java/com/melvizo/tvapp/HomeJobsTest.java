/*
 * Exercises the landing Shortcuts screen, the phone drawer, the tablet side menu, the modern
 * HomeActivity with its hero and horizontal rows, and the classic home with its category gallery
 * and grid, all against the test backend. Each test logs in and often seeds backend state through
 * call (favourites, watch positions, channel plays) so the rows hold known titles. It then
 * launches a screen, drives clicks and checks the next started intent, a toast or the backend's
 * reply. Screens load on background threads, so checks go through waitFor or waitStarted, or drain
 * background tasks and idle the main looper. Several tests stop the backend and null it to check
 * that screens stay open without replies.
 */
package com.melvizo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.XmlFetcher;

import it.sephiroth.android.library.widget.HListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/**
 * The home screens and navigation (jobs J12–J15): the Shortcuts landing screen, the tablet side
 * menu, the modern home with its hero and rows, and the classic VOD home.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends TestSupport {

    /**
     * Toast text expected whenever a tile or channel is tapped without the package it needs.
     */
    private static final String NO_PACKAGE = "You do not have a package for this content";

    /** A request of the app's own, with the stored session. */
    private static String call(String path) {
        // The session is read from preferences at each call, so a call after a new login uses that
        // login's session; the appended "&" needs path to carry a query already, hence arguments
        // such as "user/logout/?x=1".
        return new XmlFetcher().fetchUrl(app().getString(R.string.api_url) + path
                + "&user_loggedsession=" + prefs().getString("Session", ""));
    }

    private static View findByText(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals text exactly, or
        // null; callers click the result directly, so a missing label fails with a
        // NullPointerException.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the item at position in a horizontal row, as the user sees and taps it. */
    private static View rowItem(HListView row, int position) {
        // The row's first child is taken as the group holding the item views, and position indexes
        // that group's children, so it reaches only item views that have been laid out.
        return ((ViewGroup) row.getChildAt(0)).getChildAt(position);
    }

    private static int rowSize(HListView row) {
        // -1 means no adapter yet, which lets openHome tell a row still loading apart from one
        // loaded empty (0).
        return row.adapter == null ? -1 : row.adapter.getCount();
    }

    /** Chooses a drawer entry from the navigation list, as a tap on it does. */
    private static void chooseDrawerItem(Activity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The NavigationView's first child is expected to hold the menu list as its second child;
        // performItemClick with the item id as row id gives the drawer's listener what a real tap
        // would.
        ListView list = (ListView) ((ViewGroup) nav.getChildAt(0)).getChildAt(1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == itemId) {
                list.performItemClick(null, i, itemId);
                return;
            }
        }
        // Entries hidden from the menu, such as the private one before the PIN, are not in the
        // list, so choosing them throws here.
        throw new AssertionError("drawer item not shown: " + activity.getResources().getResourceEntryName(itemId));
    }

    private static boolean drawerShows(Activity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Reads the menu item itself rather than the list, so it also answers for hidden entries.
        return nav.getMenu().findItem(itemId).isVisible();
    }

    private static Intent waitStarted(Activity from, Class<?> expected) {
        // Some entries start their screen only after a background check, so the queue is polled
        // with peek, which leaves the intent for nextStarted to take and check.
        waitFor(expected.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        return nextStarted(from, expected);
    }

    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- J12 Shortcuts, the default landing screen ----

    @Test
    public void shortcutsTabletButtonsOpenVodHomeAndTv() {
        login("alice", "alice123", "tablet");
        ShortcutsActivity home = launch(ShortcutsActivity.class, null).get();
        View root = home.getWindow().getDecorView();

        // The buttons are found by their label strings; the VOD button opens the classic home from
        // here.
        findByText(root, home.getString(R.string.lbl_shortcut_vod)).performClick();
        nextStarted(home, ClassicHomeActivity.class);
        findByText(root, home.getString(R.string.lbl_shortcut_tv)).performClick();
        nextStarted(home, TvActivity.class);
    }

    @Test
    public void shortcutsPhoneDrawerOpensEveryScreen() {
        login("alice", "alice123", "phone");
        ShortcutsActivity home = launch(ShortcutsActivity.class, null).get();
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // The phone header puts user and IP on separate lines joined by "\r\n".
        assertEquals("User: alice\r\nIP: 127.0.0.1", ((TextView) header.findViewById(R.id.accountText_phone)).getText().toString());
        TextView packages = header.findViewById(R.id.accountText_phone_package);
        // The package lines arrive after a background fetch, so they are polled.
        waitFor("the package lines", () -> packages.getText().toString().contains("Basic TV until"));

        // items and screens are parallel arrays: each drawer entry must start the class at the
        // same index, and nextStarted also takes that intent off the queue before the next entry.
        int[] items = {R.id.nav_home, R.id.nav_tv, R.id.nav_movie, R.id.nav_series, R.id.nav_sport,
                R.id.nav_rerun, R.id.nav_search, R.id.nav_setting};
        Class<?>[] screens = {ShortcutsActivity.class, TvActivity.class, MovieActivity.class, SeriesActivity.class,
                SportActivity.class, RerunActivity.class, SearchActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            chooseDrawerItem(home, items[i]);
            nextStarted(home, screens[i]);
        }

        // The private entry is listed only once the private section is on behind the PIN.
        assertFalse(drawerShows(home, R.id.nav_private));
        // The PIN screen is launched directly with a "from" extra; entering 1234 and pressing
        // button2 turns the private section on, after which it finishes.
        PinActivity pin = launch(PinActivity.class, new Intent().putExtra("from", "tv")).get();
        pin.pinInput.setText("1234");
        pin.findViewById(R.id.button2).performClick();
        waitFor("the PIN check", pin::isFinishing);
        // onResume is called by hand because the home never left the foreground in this test;
        // after it the drawer lists the private entry.
        home.onResume();
        assertTrue(drawerShows(home, R.id.nav_private));
        chooseDrawerItem(home, R.id.nav_private);
        nextStarted(home, PrivateActivity.class);

        // Account goes through the session check first.
        chooseDrawerItem(home, R.id.nav_account);
        // Account opens OtherSetting_Phone only after the session check replies, hence
        // waitStarted.
        waitStarted(home, OtherSetting_Phone.class);
    }

    @Test
    public void shortcutsLogoutEndsTheSessionAndOpensLogin() {
        HomeActivity.instance = null;                                       // the landing path never opens it
        login("bob", "bob123", "phone");
        // The session is saved before logout so the keepalive can be asked about it afterwards.
        String session = prefs().getString("Session", "");
        ShortcutsActivity home = launch(ShortcutsActivity.class, null).get();

        chooseDrawerItem(home, R.id.nav_logout);
        nextStarted(home, MainActivity.class);
        assertTrue(home.isFinishing());
        // The backend's keepalive reply contains "nosession" once the session has ended.
        waitFor("the session to end", () -> new XmlFetcher().fetchUrl(app().getString(R.string.api_url)
                + "user/keepalive/?user_loggedsession=" + session).contains("nosession"));
    }

    @Test
    public void shortcutsAccountWithStaleSessionGoesBackToLogin() {
        HomeActivity.instance = null;
        login("bob", "bob123", "phone");
        ShortcutsActivity home = launch(ShortcutsActivity.class, null).get();
        // A backend logout leaves the session stored in the app stale, so the next check fails.
        call("user/logout/?x=1");

        chooseDrawerItem(home, R.id.nav_account);
        waitFor("the session check", () -> "Session Fail ,Please Login Again".equals(latestToast()));
        waitStarted(home, MainActivity.class);
    }

    @Test
    public void shortcutsAccountWithoutAReplyStaysOnShortcuts() throws Exception {
        HomeActivity.instance = null;
        login("bob", "bob123", "phone");
        ShortcutsActivity home = launch(ShortcutsActivity.class, null).get();
        // Tasks from the launch are drained before the backend stops, so only the account check
        // meets the missing server.
        drainBackgroundTasks();
        backend.stop();
        backend = null;

        chooseDrawerItem(home, R.id.nav_account);
        drainBackgroundTasks();
        shadowOf(Looper.getMainLooper()).idle();
        // With no reply, the account check neither opens settings nor sends the user to login.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // ---- J13 The tablet side menu ----

    @Test
    public void tabletMenuOpensEachScreenAndShowsThePackages() {
        login("alice", "alice123", "tablet");
        ShortcutsActivity home = launch(ShortcutsActivity.class, null).get();
        TextView summary = home.findViewById(R.id.textView3);
        waitFor("the package summary", () -> summary.getText().length() > 0);
        assertTrue(summary.getText().toString(), summary.getText().toString().contains("Basic TV until 31/12/2035"));
        assertTrue(summary.getText().toString().contains("Sport expired"));
        // The tablet line joins user and IP with a space, unlike the phone header.
        assertEquals("User: alice IP: 127.0.0.1", ((TextView) home.findViewById(R.id.textView2)).getText().toString());

        // Parallel arrays again; both the account button and the account icon open OtherSetting.
        int[] buttons = {R.id.mainLogo, R.id.btnMenuTv, R.id.btnMenuVod, R.id.btnMenuSeries, R.id.btnMenuRerun,
                R.id.btnMenuSport, R.id.btnMenuSearch, R.id.btnMenuAccount, R.id.accountIcon};
        Class<?>[] screens = {ShortcutsActivity.class, TvActivity.class, MovieActivity.class, SeriesActivity.class,
                RerunActivity.class, SportActivity.class, SearchActivity.class, OtherSetting.class, OtherSetting.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            nextStarted(home, screens[i]);
        }
        // Home is checked on its own because its intent must carry FLAG_ACTIVITY_CLEAR_TASK;
        // masking first lets any other flags be present.
        home.findViewById(R.id.btnMenuHome).performClick();
        Intent toHome = nextStarted(home, HomeActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, toHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The private button only while the private section is on.
        Button privateButton = home.findViewById(R.id.btnMenuXxx);
        assertEquals(View.GONE, privateButton.getVisibility());
        // commit writes synchronously, so the onResume that follows reads the new flag.
        prefs().edit().putBoolean("private_enabled", true).commit();
        home.onResume();
        assertEquals(View.VISIBLE, privateButton.getVisibility());
        privateButton.performClick();
        nextStarted(home, PrivateActivity.class);
    }

    @Test
    public void tabletMenuWorksOnEveryScreenThatBindsIt() {
        // Tv_Home measures the screen itself, so the device is a tablet here too.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land-mdpi");
        login("alice", "alice123", "tablet");
        Class<?>[] screens = {HomeActivity.class, ClassicHomeActivity.class, TvActivity.class, Tv_Home.class,
                MovieActivity.class, SeriesActivity.class, SearchActivity.class, SportActivity.class,
                RerunActivity.class, PrivateActivity.class};
        // Failures are collected rather than asserted at once, so one run lists every screen whose
        // menu did not start Search and Movie.
        StringBuilder failed = new StringBuilder();
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = launch((Class<Activity>) screen, null).get();
            TextView summary = activity.findViewById(R.id.textView3);
            waitFor(screen.getSimpleName() + "'s package line", () -> summary.getText().toString().contains("Basic TV until"));
            assertEquals("User: alice IP: 127.0.0.1", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
            activity.findViewById(R.id.btnMenuSearch).performClick();
            // getNextStartedActivity removes the intent it returns, so the VOD click that follows
            // is read on its own.
            Intent search = shadowOf(activity).getNextStartedActivity();
            activity.findViewById(R.id.btnMenuVod).performClick();
            Intent vod = shadowOf(activity).getNextStartedActivity();
            // A missing intent or a wrong target class counts as a failure, and both intents are
            // written into the report line.
            if (search == null || vod == null || !search.getComponent().getClassName().equals(SearchActivity.class.getName())
                    || !vod.getComponent().getClassName().equals(MovieActivity.class.getName())) {
                failed.append(screen.getSimpleName()).append(": ").append(search).append(", ").append(vod).append("\n");
            }
        }
        assertEquals("", failed.toString());
    }

    // ---- J14 HomeActivity, the modern home ----

    private HomeActivity openHome() {
        // The flag is stored as false first so the modern home is the one shown.
        prefs().edit().putBoolean("classichome", false).commit();
        HomeActivity home = launch(HomeActivity.class, null).get();
        // Ready when the user's-latest and one other row have an adapter, even an empty one, and
        // the new-movies grid holds at least one item; -1 keeps the wait going while an adapter is
        // missing.
        waitFor("the home rows", () -> rowSize(home.catRList) >= 0 && rowSize(home.catOgsList) >= 0
                && rowSize(home.itemGrid) > 0);
        return home;
    }

    @Test
    public void homeLoadsItsRowsAndTheHeroPlaysTheFirstNewMovie() {
        login("alice", "alice123", "tablet");
        // Seeds m-sky as not a favourite and watched at position 0, so the hero starts on Play and
        // Add favourite, and the user's latest row includes it.
        call("user/fav/set/vod/?movie_code=m-sky&mode=rem");
        call("vod/listener/?movie_code=m-sky&movie_lastposition=0");
        List<HomeActivity> opened = new ArrayList<>();
        // The test expects "[]", an empty list, from requestsOnTheMainThread while openHome runs.
        assertEquals("[]", requestsOnTheMainThread(() -> opened.add(openHome())).toString());
        HomeActivity home = opened.get(0);

        // These counts follow the test backend's data for this user; the comments name each row.
        assertEquals(3, rowSize(home.catTvList));      // popular TV
        assertEquals(3, rowSize(home.itemGrid));       // new movies
        assertEquals(2, rowSize(home.catPopVList));    // popular movies
        assertEquals(2, rowSize(home.catUpdList));     // updated movies
        assertEquals(2, rowSize(home.catPopSList));    // popular series
        assertEquals(1, rowSize(home.catNsList));      // new series
        assertEquals(1, rowSize(home.catSrList));      // reruns
        assertEquals(1, rowSize(home.catTgsList));
        assertEquals(0, rowSize(home.catOgsList));
        assertEquals(2, rowSize(home.catLeList));      // latest episodes
        assertEquals(View.VISIBLE, home.catLeTitle.getVisibility());
        assertTrue(rowSize(home.catRList) >= 1);       // the user's latest: m-sky was just watched
        assertEquals(View.VISIBLE, home.catRList.getVisibility());

        assertEquals("Sky Patrol", home.heroTitle.getText().toString());
        assertEquals("A pilot patrols the sky above a quiet city.", home.heroDescription.getText().toString());
        assertEquals(home.getString(R.string.play_button), home.heroPlayButton.getText().toString());
        waitFor("the background's fade", () -> home.pageBackground2.getDrawable() != null, Duration.ofMillis(100));
        assertNotNull(((BitmapDrawable) home.pageBackground2.getDrawable()).getBitmap());   // the movie's background

        // Play starts VodPlayer2 with the hero movie's code and type "vod".
        home.heroPlayButton.performClick();
        Intent play = nextStarted(home, VodPlayer2.class);
        assertEquals("m-sky", play.getStringExtra("CODE"));
        assertEquals("vod", play.getStringExtra("TYPE"));
        home.heroTrailerButton.performClick();
        assertEquals("yt-skypatrol", nextStarted(home, TrailerActivity.class).getStringExtra("movie_youtubeid"));

        // Favourite: the label comes from user/fav/get/vod and follows add and remove.
        assertEquals(home.getString(R.string.addfav), home.heroFavButton.getText().toString());
        home.heroFavButton.performClick();
        waitFor("the favourite to be added", () -> home.getString(R.string.remfav).equals(home.heroFavButton.getText().toString()));
        // The backend answers fav get with an isfav element of 1 or 0, checked after each toggle.
        assertTrue(call("user/fav/get/vod/?movie_code=m-sky").contains("<isfav>1</isfav>"));
        home.heroFavButton.performClick();
        waitFor("the favourite to be removed", () -> home.getString(R.string.addfav).equals(home.heroFavButton.getText().toString()));
        assertTrue(call("user/fav/get/vod/?movie_code=m-sky").contains("<isfav>0</isfav>"));

        home.accountIcon.performClick();                                   // account, after the session check
        waitStarted(home, OtherSetting.class);
    }

    @Test
    public void heroOffersResumeForAStartedMovieAndItsLabelShowsAFavourite() {
        login("alice", "alice123", "tablet");
        // A favourite plus a saved position of 600 makes the hero offer Resume and Remove
        // favourite.
        call("user/fav/set/vod/?movie_code=m-sky&mode=add");
        call("vod/listener/?movie_code=m-sky&movie_lastposition=600");
        HomeActivity home = openHome();
        assertEquals(home.getString(R.string.play_resume_button), home.heroPlayButton.getText().toString());
        waitFor("the favourite label", () -> home.getString(R.string.remfav).equals(home.heroFavButton.getText().toString()));
        // Removes the favourite again so later tests find m-sky unfavoured.
        call("user/fav/set/vod/?movie_code=m-sky&mode=rem");
    }

    @Test
    public void homeWithoutTheNetworkOpensAndItsAccountEntryStillOpensTheSettings() {
        login("alice", "alice123", "phone");
        backend.stop();
        backend = null;
        prefs().edit().putBoolean("classichome", false).commit();
        HomeActivity home = launch(HomeActivity.class, null).get();
        // Without a network the new-movies grid never fills, so the wait is only for the TV row's
        // adapter; the hero box stays GONE.
        waitFor("the rows after the new movies", () -> rowSize(home.catTvList) >= 0);
        assertEquals(View.GONE, home.heroBox.getVisibility());
        chooseDrawerItem(home, R.id.nav_account);
        waitStarted(home, OtherSetting_Phone.class);
    }

    @Test
    public void homeTilesOpenTheirDetails() {
        login("alice", "alice123", "tablet");
        // Seeds an episode and a movie at position 30, so the user's latest row holds m-free first
        // and then the series.
        call("series/listener/?serie_code=s-office&serie_season=1&serie_episode=1&episode_lastposition=0");
        call("vod/listener/?movie_code=m-free&movie_lastposition=30");
        HomeActivity home = openHome();

        // A "new" tile: the first click previews it in the hero, the second opens it.
        rowItem(home.itemGrid, 1).performClick();
        assertEquals("The River", home.heroTitle.getText().toString());
        assertEquals(View.GONE, home.heroTrailerButton.getVisibility());   // no trailer ("NA")
        assertNull(shadowOf(home).peekNextStartedActivity());
        rowItem(home.itemGrid, 1).performClick();
        assertEquals("m-river", nextStarted(home, MovieDetails.class).getStringExtra("movie_code"));

        rowItem(home.catPopVList, 1).performClick();
        assertEquals("m-laugh-th", nextStarted(home, MovieDetails.class).getStringExtra("movie_code"));
        rowItem(home.catUpdList, 0).performClick();
        nextStarted(home, MovieDetails.class);
        rowItem(home.catPopSList, 1).performClick();
        assertEquals("s-office", nextStarted(home, SerieDetails.class).getStringExtra("serie_code"));
        rowItem(home.catNsList, 0).performClick();
        assertEquals("Harbor Lights", nextStarted(home, SerieDetails.class).getStringExtra("serie_name"));
        rowItem(home.catSrList, 0).performClick();
        assertEquals("s-talk", nextStarted(home, SerieDetails.class).getStringExtra("serie_code"));
        rowItem(home.catLeList, 0).performClick();                         // the newest episode's series
        assertEquals("s-harbor", nextStarted(home, SerieDetails.class).getStringExtra("serie_code"));
        rowItem(home.catRList, 0).performClick();                          // the user's latest
        assertEquals("m-free", nextStarted(home, MovieDetails.class).getStringExtra("movie_code"));
        rowItem(home.catRList, 1).performClick();
        // The second latest tile is the series; its intent carries the series' country.
        assertEquals("Thailand", nextStarted(home, SerieDetails.class).getStringExtra("serie_country"));
    }

    @Test
    public void homeTileReusedForAnotherTitleShowsNoFormerProgressOrBadge() {
        // login returns the session, used directly to open the private section with the PIN.
        String session = login("alice", "alice123", "tablet");
        get("user/pin/?pin=1234&user_loggedsession=" + session);            // the private section is open
        call("xxx/listener/?movie_code=x-velvet&movie_lastposition=0");
        call("vod/listener/?movie_code=m-river&movie_lastposition=0");
        call("vod/listener/?movie_code=m-sky&movie_lastposition=600000");
        HomeActivity home = openHome();
        waitFor("the user's latest", () -> rowSize(home.catRList) >= 3);
        // Passing the tile back in as convertView mimics the list reusing one view for other
        // positions; each call must clear what the previous title set.
        View tile = home.catRList.adapter.getView(0, null, home.catRList);   // Sky Patrol, started
        assertEquals(View.VISIBLE, tile.findViewById(R.id.txtWatchedString).getVisibility());
        home.catRList.adapter.getView(1, tile, home.catRList);               // The River, not started
        assertEquals(View.GONE, tile.findViewById(R.id.txtWatchedString).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.imgGradient).getVisibility());
        // Back to Sky Patrol so the recycled tile has progress and badge set before the private
        // title reuses it.
        home.catRList.adapter.getView(0, tile, home.catRList);
        home.catRList.adapter.getView(2, tile, home.catRList);               // Velvet Night, private
        assertEquals(View.INVISIBLE, tile.findViewById(R.id.imgtag).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.barProgress).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.txtWatchedString).getVisibility());
    }

    @Test
    public void homeLatestMovieNeedsItsPackage() {
        login("carol", "carol123", "tablet");                            // all packages expired
        call("vod/listener/?movie_code=m-river&movie_lastposition=30");
        HomeActivity home = openHome();
        rowItem(home.catRList, 0).performClick();
        // Without the package the tap starts nothing and only shows the toast.
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertEquals(NO_PACKAGE, latestToast());
    }

    @Test
    public void homeChannelPlaysOnlyWithItsPackageAndLongPressTogglesTheFavourite() {
        login("alice", "alice123", "tablet");
        // A play request marks hd-news as watched, which fills the latest-TV row.
        call("tv/ch/play_v3/?q=auto&c=hd-news");                          // watched before
        HomeActivity home = openHome();

        rowItem(home.catTvRList, 0).performClick();                        // latest TV
        assertEquals("hd-news", nextStarted(home, TvExoPlayerActivityNative.class).getStringExtra("LASTCHANNEL"));
        rowItem(home.catTvList, 0).performClick();                         // Channel 3 HD, basic
        assertEquals("hd-ch3", nextStarted(home, TvExoPlayerActivityNative.class).getStringExtra("LASTCHANNEL"));
        rowItem(home.catTvList, 2).performClick();                         // Sport One: sport expired
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertEquals(NO_PACKAGE, latestToast());

        // The favourite state is read first because earlier runs may have left it either way; the
        // toasts follow from it, e.g. not favourite gives Added, then Removed.
        boolean wasFavourite = call("tv/ch/get/cat/?catid=fav").contains("hd-ch5");
        rowItem(home.catTvList, 1).performLongClick();
        String first = wasFavourite ? "Channel Removed to Favorites" : "Channel Added to Favorites";
        waitFor("the favourite toggle", () -> first.equals(latestToast()));
        assertEquals(!wasFavourite, call("tv/ch/get/cat/?catid=fav").contains("hd-ch5"));
        rowItem(home.catTvList, 1).performLongClick();
        String second = wasFavourite ? "Channel Added to Favorites" : "Channel Removed to Favorites";
        waitFor("the favourite toggle back", () -> second.equals(latestToast()));
        assertEquals(wasFavourite, call("tv/ch/get/cat/?catid=fav").contains("hd-ch5"));
    }

    @Test
    public void homePhoneDrawerOpensItsScreensAndChecksTheSessionForAccount() {
        login("alice", "alice123", "phone");
        HomeActivity home = openHome();

        int[] items = {R.id.nav_home, R.id.nav_tv, R.id.nav_movie, R.id.nav_series, R.id.nav_sport,
                R.id.nav_rerun, R.id.nav_search, R.id.nav_setting};
        // On this home the TV entry opens Tv_Home, not TvActivity as on Shortcuts.
        Class<?>[] screens = {HomeActivity.class, Tv_Home.class, MovieActivity.class, SeriesActivity.class,
                SportActivity.class, RerunActivity.class, SearchActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            chooseDrawerItem(home, items[i]);
            nextStarted(home, screens[i]);
        }
        assertFalse(drawerShows(home, R.id.nav_private));
        chooseDrawerItem(home, R.id.nav_account);
        waitStarted(home, OtherSetting_Phone.class);

        // After a backend logout the same account entry shows the session toast and starts login
        // instead.
        call("user/logout/?x=1");
        chooseDrawerItem(home, R.id.nav_account);
        waitFor("the session check", () -> "Session Fail ,Please Login Again".equals(latestToast()));
        waitStarted(home, MainActivity.class);
    }

    // ---- J15 ClassicHomeActivity ----

    private ClassicHomeActivity openClassicHome() {
        ClassicHomeActivity classic = launch(ClassicHomeActivity.class, null).get();
        // Ready once the category gallery has its adapter.
        waitFor("the home categories", () -> classic.categoryGallery.getAdapter() != null);
        return classic;
    }

    /** Moves the category gallery to position and waits for the grid it loads a second later. */
    private static void selectCategory(ClassicHomeActivity classic, int position) {
        // The grid for a category loads about a second after the selection, so the main looper is
        // advanced 1100 ms before waiting for the progress bar to hide.
        classic.categoryGallery.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor("the category's grid", () -> classic.progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void classicHomeCategoriesFillTheGridAndOpenDetails() {
        login("alice", "alice123", "tablet");
        call("series/listener/?serie_code=s-office&serie_season=1&serie_episode=1&episode_lastposition=0");
        call("vod/listener/?movie_code=m-free&movie_lastposition=30");
        ClassicHomeActivity classic = openClassicHome();
        GridView grid = classic.movieGrid;
        assertEquals(7, classic.categoryGallery.getAdapter().getCount());   // "poptv" is left out

        selectCategory(classic, 0);                                         // recent
        assertEquals(View.VISIBLE, grid.getVisibility());
        // A null view is enough, since the grid's listener works from the position.
        grid.performItemClick(null, 0, 0);
        assertEquals("m-free", nextStarted(classic, MovieDetails.class).getStringExtra("movie_code"));
        grid.performItemClick(null, 1, 0);
        assertEquals("Thailand", nextStarted(classic, SerieDetails.class).getStringExtra("serie_country"));

        selectCategory(classic, 1);                                         // popular movies
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals("m-sky", nextStarted(classic, MovieDetails.class).getStringExtra("movie_code"));

        selectCategory(classic, 4);                                         // popular series
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent serie = nextStarted(classic, SerieDetails.class);
        assertEquals("s-harbor", serie.getStringExtra("serie_code"));
        assertEquals("Harbor Lights", serie.getStringExtra("serie_name"));

        selectCategory(classic, 6);                                         // reruns
        assertEquals(1, grid.getAdapter().getCount());

        // Back from the classic home goes to Shortcuts and finishes.
        classic.onBackPressed();
        nextStarted(classic, ShortcutsActivity.class);
        assertTrue(classic.isFinishing());
    }

    @Test
    public void classicHomeRecentNeedsThePackageAndEmptyShowsNoData() {
        login("carol", "carol123", "phone");                             // all packages expired
        call("vod/listener/?movie_code=m-river&movie_lastposition=30");
        ClassicHomeActivity classic = openClassicHome();
        selectCategory(classic, 0);
        classic.movieGrid.performItemClick(null, 0, 0);
        assertNull(shadowOf(classic).peekNextStartedActivity());
        assertEquals(NO_PACKAGE, latestToast());

        // A name made unique by System.nanoTime registers a fresh user with no watch history, so
        // the recent category comes back empty.
        String name = "dave" + System.nanoTime();
        new XmlFetcher().fetchUrl(app().getString(R.string.api_url) + "new/user/register/?username=" + name
                + "&password=dave1&passwordconfirm=dave1&phone=0810000009&email=dave@example.com");
        login(name, "dave1", "phone");
        ClassicHomeActivity empty = openClassicHome();
        selectCategory(empty, 0);
        // An empty category hides the grid and shows noDataText.
        assertEquals(View.GONE, empty.movieGrid.getVisibility());
        assertEquals(View.VISIBLE, empty.noDataText.getVisibility());
    }

    @Test
    public void classicHomeAndItsMenuStayOpenWhenTheBackendCannotBeReached() throws InterruptedException {
        login("alice", "alice123", "tablet");
        ClassicHomeActivity classic = openClassicHome();
        // Waiting for the summary lets the menu's own request finish before the backend stops.
        waitFor("the package summary", () -> ((TextView) classic.findViewById(R.id.textView3)).getText().length() > 0);
        backend.stop();
        backend = null;
        // With no backend, choosing popular movies shows noDataText rather than closing.
        selectCategory(classic, 1);
        assertEquals(View.VISIBLE, classic.noDataText.getVisibility());
        // A second launch runs the whole start without a backend; draining tasks and idling the
        // looper lets any failure handling run before the finishing check.
        ClassicHomeActivity again = launch(ClassicHomeActivity.class, null).get();
        drainBackgroundTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(classic.isFinishing() || again.isFinishing());
    }

    @Test
    public void classicHomeWithStaleSessionGoesBackToLogin() {
        HomeActivity.instance = null;                                       // opened from Shortcuts
        login("bob", "bob123", "tablet");
        // Ends the session on the backend so the classic home starts with a stale one.
        call("user/logout/?x=1");
        ClassicHomeActivity classic = openClassicHome();
        // The menu's session check at start shows the toast and starts login.
        waitFor("the menu's session check", () -> "Session Fail ,Please Login Again".equals(latestToast()));
        nextStarted(classic, MainActivity.class);

        // Reset so the next toast must come from the category load.
        ShadowToast.reset();
        selectCategory(classic, 1);
        // The category request fails the session check too: same toast, login started again, and
        // this time the screen finishes.
        assertEquals("Session Fail ,Please Login Again", latestToast());
        nextStarted(classic, MainActivity.class);
        assertTrue(classic.isFinishing());
    }
}
