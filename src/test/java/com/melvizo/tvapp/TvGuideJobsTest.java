/*
 * Tests the classic TV player with the default time zone moved so that local time is about 10:30,
 * which decides which guide entries are past and which are coming. The first click on a channel
 * opens its guide and a second click plays it. A coming entry asks about a reminder; a past entry
 * either reports no rerun, or finishes the player and starts RerunPlayerActivity, whose stream URL
 * is then checked. A second test ends the session between two channel plays and checks that the
 * first channel's stream does not come back.
 */
package com.melvizo.tvapp;

import static com.melvizo.tvapp.LiveTvJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.uptv.v3.R;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The classic TV player: categories, channels, the day's guide of a channel, a reminder for a
 * coming programme and the catch-up of a past one.
 */
@RunWith(RobolectricTestRunner.class)
public class TvGuideJobsTest extends TestSupport {

    /**
     * TimeZone.setDefault changes the whole JVM, so the previous default is kept here and restored
     * after each test.
     */
    TimeZone zone;

    /** The guide depends on the time of day: run it where it is about half past ten in the morning. */
    @Before
    public void halfPastTen() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(zoneAt(10 * 60 + 30)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Returns the fixed offset at which local time is now localMinutes past midnight. The result
     * is kept within −12:00 to +11:59.
     */
    static ZoneOffset zoneAt(int localMinutes) {
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        int offset = localMinutes - (utc.getHour() * 60 + utc.getMinute());
        // For example, for 630 minutes at 22:00 UTC: 630 − 1320 = −690, floorMod(30, 1440) = 30,
        // and 30 − 720 = −690, which gives −11:30.
        offset = Math.floorMod(offset + 12 * 60, 24 * 60) - 12 * 60;
        return ZoneOffset.ofTotalSeconds(offset * 60);
    }

    @Test
    public void guideRemindsPlaysAndStartsTheCatchUp() {
        login("alice", "alice123", "phone");
        TvPlayerClassicActivity tv = launch(TvPlayerClassicActivity.class, null).get();
        settle("the categories", () -> count(tv.categoryListView) == 8);
        // A null view is passed; the position alone picks the category.
        tv.categoryListView.performItemClick(null, 1, 0); // Popular
        settle("the channels with a package", () -> count(tv.channelListView) == 2);

        // The first click on a channel shows its guide instead of playing it.
        tv.channelListView.performItemClick(null, 0, 0); // Channel 3 HD: its guide
        assertEquals(View.VISIBLE, tv.epgLayout.getVisibility());
        settle("the day's guide", () -> count(tv.epgList) == 7);
        // Guide rows read "HH:mm: title".
        assertEquals("00:00: Late Movie", row(tv.epgList, 0));
        assertEquals("12:00: Midday News", row(tv.epgList, 3));

        // 12:00 is still to come at 10:30, so the click offers a reminder and the positive button
        // sets it.
        tv.epgList.performItemClick(null, 3, 0); // coming: a reminder
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle("the reminder", () -> "Reminder Set".equals(ShadowToast.getTextOfLatestToast()));

        tv.epgList.performItemClick(null, 0, 0); // past, no rerun
        assertEquals("No rerun available for this item", ShadowToast.getTextOfLatestToast());

        // A second click on the channel that is already selected plays it and hides the guide.
        tv.channelListView.performItemClick(null, 0, 0); // the same channel again: it plays
        settle("the stream", () -> ("http://127.0.0.1:8765/media/live/hd-ch3/auto/1/index.m3u8")
                .equals(shadowOf(tv.videoView).getVideoURIString()));
        settle("the guide hidden", () -> tv.epgLayout.getVisibility() == View.GONE);

        tv.channelListView.performItemClick(null, 1, 0); // Channel 5 HD: its guide
        settle("the other guide", () -> count(tv.epgList) == 5);
        // A past entry with a rerun finishes the player and starts RerunPlayerActivity for that
        // channel with rerun set to true.
        tv.epgList.performItemClick(null, 1, 0); // 07:00, past, with a rerun
        assertEquals("Starting Rerun", ShadowToast.getTextOfLatestToast());
        assertTrue(tv.isFinishing());
        Intent rerun = nextStarted(tv, RerunPlayerActivity.class);
        assertEquals("hd-ch5", rerun.getStringExtra("LASTCHANNEL"));
        assertTrue(rerun.getBooleanExtra("rerun", false));

        RerunPlayerActivity player = launch(RerunPlayerActivity.class, rerun).get();
        // The catch-up URL is built from the channel id and the start_time extra that the player
        // passed.
        String expected = "http://127.0.0.1:8765/media/rerun/hd-ch5/" + rerun.getStringExtra("start_time") + "/10800/index.m3u8";
        settle("the catch-up stream", () -> expected.equals(shadowOf(player.videoView).getVideoURIString()));
    }

    @Test
    public void aChannelWhoseStreamIsNotGivenDoesNotReplayTheLastOne() throws Exception {
        login("alice", "alice123", "phone");
        TvPlayerClassicActivity tv = launch(TvPlayerClassicActivity.class, null).get();
        tv.playChannel("hd-ch3");
        settle("the stream", () -> String.valueOf(shadowOf(tv.videoView).getVideoURIString()).contains("/live/hd-ch3/"));
        // Ending the session makes the next stream request fail. After the backend reply for
        // hd-ch5, the video must not keep or replay the hd-ch3 URL.
        endSession();
        tv.playChannel("hd-ch5");
        drainBackgroundTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(tv.videoView).getVideoURIString().contains("/live/hd-ch3/"));
    }

    static int count(ListView list) {
        // Gives −1 until an adapter is set, so a wait for a count of 0 cannot pass before the data
        // arrives.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static String row(ListView list, int position) {
        // Builds the row view fresh from the adapter and reads its txtData label.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.txtData)).getText().toString();
    }
}
