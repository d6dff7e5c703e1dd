/*
 * Checks the sport screens against the backend's fixed match data, with the default time zone
 * moved so that local time is now 21:00 and today's match is live. A live match with one channel
 * plays that channel at once. A match with two channels opens SportChannelsActivity, which plays
 * the channel on the tapped button and finishes. The Tv_Home sport row is checked for the same two
 * paths.
 */
package com.melvizo.tvapp;

import static com.melvizo.tvapp.LiveTvJobsTest.count;
import static com.melvizo.tvapp.LiveTvJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.uptv.v3.R;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sport: the match list, the Tv_Home sport row, and the choice between a match's two channels. */
@RunWith(RobolectricTestRunner.class)
public class SportJobsTest extends TestSupport {

    /**
     * TimeZone.setDefault changes the whole JVM, so the previous default is kept here and restored
     * after each test.
     */
    TimeZone zone;

    /** Today's match runs 20:00 to 22:00: run where it is nine in the evening, so it is live. */
    @Before
    public void nineInTheEvening() {
        zone = TimeZone.getDefault();
        // zoneAt(21 * 60) gives the UTC offset at which local time is now 21:00. At 13:10 UTC it
        // returns +07:50, since 1260 − 790 = 470 minutes.
        TimeZone.setDefault(TimeZone.getTimeZone(TvGuideJobsTest.zoneAt(21 * 60)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void matchListShowsLiveAndOpensTheMatchChannels() {
        login("alice", "alice123", "phone");
        SportActivity sport = launch(SportActivity.class, null).get();
        settle("the matches", () -> count(sport.channelList) == 3);
        // Row 0 is the live match with its score; row 1 is the next match, shown as VS until it
        // starts.
        View live = sport.channelList.row.getChildAt(0);
        assertEquals("Live Now", text(live, R.id.textView27));
        assertEquals("2-1", text(live, R.id.textView24));
        assertEquals("1 Channel", text(live, R.id.textView46));
        View tomorrow = sport.channelList.row.getChildAt(1);
        assertEquals("Live Sports", text(tomorrow, R.id.textView27));
        assertEquals("VS", text(tomorrow, R.id.textView24));
        assertEquals("2 Channels", text(tomorrow, R.id.textView46));

        // A match with two channels opens the chooser, passing both channel ids as extras.
        tomorrow.performClick();
        Intent choose = nextStarted(sport, SportChannelsActivity.class);
        assertEquals("hd-sport1", choose.getStringExtra("match_channel1"));
        assertEquals("hd-sport2", choose.getStringExtra("match_channel2"));
        // A match with one channel skips the chooser and starts the player on that channel.
        live.performClick();
        assertEquals("hd-sport1", nextStarted(sport, TvExoPlayerActivityNative.class).getStringExtra("LASTCHANNEL"));
    }

    @Test
    public void eachChannelButtonPlaysItsChannel() {
        // Built by hand with the extras a match row passes, so this test needs neither a login nor
        // the match list.
        Intent choose = new Intent(app(), SportChannelsActivity.class).putExtra("match_channel1", "hd-sport1")
                .putExtra("match_channel2", "hd-sport2").putExtra("match_title", "East City vs West Town")
                .putExtra("CHANNELICON1", "http://127.0.0.1:8765/img/tv/icon/hd-sport1.png")
                .putExtra("CHANNELICON2", "http://127.0.0.1:8765/img/tv/icon/hd-sport2.png");
        SportChannelsActivity first = launch(SportChannelsActivity.class, choose).get();
        first.channelButton1.performClick();
        assertEquals("hd-sport1", nextStarted(first, TvExoPlayerActivityNative.class).getStringExtra("LASTCHANNEL"));
        // The chooser finishes after starting the player, so a fresh one is launched for the
        // second button.
        assertTrue(first.isFinishing());
        SportChannelsActivity second = launch(SportChannelsActivity.class, choose).get();
        second.channelButton2.performClick();
        assertEquals("hd-sport2", nextStarted(second, TvExoPlayerActivityNative.class).getStringExtra("LASTCHANNEL"));
    }

    @Test
    public void channelRowsSportRowOpensTheMatchChannels() {
        login("alice", "alice123", "phone");
        Tv_Home home = launch(Tv_Home.class, null).get();
        // Waits for three items and for the row to be visible before tapping.
        settle("the sport row", () -> count(home.catSplList) == 3 && home.catSplList.getVisibility() == View.VISIBLE);
        home.catSplList.row.getChildAt(1).performClick();
        assertEquals("hd-sport2", nextStarted(home, SportChannelsActivity.class).getStringExtra("match_channel2"));
        home.catSplList.row.getChildAt(0).performClick();
        assertEquals("hd-sport1", nextStarted(home, TvExoPlayerActivityNative.class).getStringExtra("LASTCHANNEL"));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
