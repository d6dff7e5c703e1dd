/*
 * Handles a click on a list item by position, picking one of three behaviours by type. The task
 * field is cast to the task class matching that type, and items must be the row list that task
 * produced, so position indexes the clicked row. Channel rows open the last-channel player only
 * when the user owns the package. Content rows pass their fields to the movie details screen.
 * Match rows either open a two-channel picker or play a single channel, through a StreamUrlTask2
 * when the activity's extPlayer flag is set or through the built-in player activity otherwise.
 */
package app.iptv.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.PinActivity;
import com.melvizo.tvapp.SportActivity;
import com.melvizo.tvapp.SportChannelsActivity;
import com.melvizo.tvapp.TvExoPlayerActivityNative;

import app.iptv.log.ApiLogger;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 0 selects the channel branch, 1 the content branch, and every other value the sport-match
     * branch.
     */
    public final int type;
    public final AsyncTask task;
    public final ArrayList items;

    @Override
    public void onItemClick(int position) {
        switch (this.type) {
            case 0: {
                // The cast throws ClassCastException unless type 0 was paired with a
                // ChannelLoadTask.
                HomeActivity.ChannelLoadTask task2 = (HomeActivity.ChannelLoadTask) this.task;
                ArrayList dataArray = this.items;
                Objects.requireNonNull(task2);
                // Only the exact string "1" counts as owning the package, and each row must carry
                // have_package because equals is called on its value.
                if (((String) ((HashMap) dataArray.get(position)).get("have_package")).equals("1")) {
                    // The row's code, icon and name go into HomeActivity's static last-channel
                    // fields, and the position into subCatPosition, before openLastChannel is
                    // called.
                    HomeActivity.lastChannel = (String) ((HashMap) dataArray.get(position)).get("channel_code");
                    HomeActivity.lastChannelIcon = (String) ((HashMap) dataArray.get(position)).get("channel_icon");
                    HomeActivity.lastChannelName = (String) ((HashMap) dataArray.get(position)).get("channel_name");
                    HomeActivity activity = task2.outer;
                    activity.subCatPosition = position;
                    activity.openLastChannel();
                    return;
                }
                // Without the package, only a short toast is shown and no static field changes.
                Toast.makeText(task2.outer.getApplicationContext(), "You do not have a package for this content", 0).show();
                return;
            }

            case 1: {
                HomeActivity.ContentLoadTask task2 = (HomeActivity.ContentLoadTask) this.task;
                ArrayList dataArray = this.items;
                // Nineteen row values are passed by position, so their order must match
                // openMovieDetails' parameters; a key missing from the row arrives as null.
                task2.outer.openMovieDetails((String) ((HashMap) dataArray.get(position)).get("content_code"), (String) ((HashMap) dataArray.get(position)).get("content_name_en"), (String) ((HashMap) dataArray.get(position)).get("content_youtubeid"), (String) ((HashMap) dataArray.get(position)).get("content_poster"), (String) ((HashMap) dataArray.get(position)).get("content_background"), (String) ((HashMap) dataArray.get(position)).get("content_director"), (String) ((HashMap) dataArray.get(position)).get("content_actors"), (String) ((HashMap) dataArray.get(position)).get("content_year"), (String) ((HashMap) dataArray.get(position)).get("content_studio"), (String) ((HashMap) dataArray.get(position)).get("content_runtime"), (String) ((HashMap) dataArray.get(position)).get("content_rating"), (String) ((HashMap) dataArray.get(position)).get("content_imdbrating"), (String) ((HashMap) dataArray.get(position)).get("available_res"), (String) ((HashMap) dataArray.get(position)).get("content_description"), (String) ((HashMap) dataArray.get(position)).get("content_audio"), (String) ((HashMap) dataArray.get(position)).get("content_audio_id"), (String) ((HashMap) dataArray.get(position)).get("content_subtitles"), (String) ((HashMap) dataArray.get(position)).get("content_lastpos"), (String) ((HashMap) dataArray.get(position)).get("has_mkv"));
                return;
            }
            default: {
                SportScheduleTask2 task2 = (SportScheduleTask2) this.task;
                ArrayList dataArray = this.items;
                int mode = SportScheduleTask2.DEFAULT_MODE;
                Objects.requireNonNull(task2);

                String channel1 = (String) ((HashMap) dataArray.get(position)).get("match_channel1");
                String channel2 = (String) ((HashMap) dataArray.get(position)).get("match_channel2");
                String channel1Icon = (String) ((HashMap) dataArray.get(position)).get("match_channel1_icon");
                String channel2Icon = (String) ((HashMap) dataArray.get(position)).get("match_channel2_icon");
                String matchTitle = (String) ((HashMap) dataArray.get(position)).get("match_title");
                // The picker opens only when neither slot is "na". For example, match_channel1
                // "abc" with match_channel2 "na" skips it and plays "abc". match_channel1 must be
                // present, since equals is called on it directly.
                if (!channel1.equals("na") && !channel2.equals("na")) {
                    Intent intent = new Intent(task2.activity, SportChannelsActivity.class);
                    intent.putExtra("CHANNELICON1", channel1Icon);
                    intent.putExtra("CHANNELICON2", channel2Icon);
                    intent.putExtra("match_channel1", channel1);
                    intent.putExtra("match_channel2", channel2);
                    intent.putExtra("match_title", matchTitle);
                    task2.activity.startActivity(intent);
                    return;
                }
                // Single-channel path: the channel is the one that is not "na", in either slot.
                SportActivity.channelCode = channel1.equals("na") ? channel2 : channel1;
                SportActivity.channelIcon = channel1.equals("na") ? channel2Icon : channel1Icon;
                // The static SportActivity fields are set on both player paths below.
                SportActivity.matchTitle = (String) ((HashMap) dataArray.get(position)).get("match_title");
                SportActivity act2 = task2.activity;
                // When extPlayer is set, a StreamUrlTask2 is given the activity, the channel, a
                // one-slot urls array and the title.
                if (act2.extPlayer) {
                    String defaultChannel = SportActivity.channelCode;
                    String title = SportActivity.matchTitle;
                    String[] urls = {""};

                    SportActivity.channelCode = defaultChannel;
                    StreamUrlTask2 streamUrlTask2 = new StreamUrlTask2(act2, defaultChannel, urls, title);
                    
                    // Codes containing "xxx-" need privateEnabled. Without it, the PIN screen
                    // opens with from=tv and no task runs. Otherwise, and for every other code,
                    // the task runs on the thread-pool executor.
                    if (defaultChannel.contains("xxx-")) {
                        if (!act2.privateEnabled) {
                            Intent intent2 = new Intent(act2, PinActivity.class);
                            intent2.putExtra("from", "tv");
                            act2.startActivity(intent2);
                            return;
                        }
                        streamUrlTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, act2);
                        return;
                    }
                    streamUrlTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, act2);
                    return;
                }
                Intent intent3 = new Intent(act2, TvExoPlayerActivityNative.class);
                // The log entry is the channel code followed by a comma and the icon, tagged
                // sentdata.
                ApiLogger.log(new StringBuilder().append(SportActivity.channelCode).append(","), SportActivity.channelIcon, "sentdata");
                // The channel code and icon are passed as the LASTCHANNEL and LASTCHANNELICON
                // extras.
                intent3.putExtra("LASTCHANNEL", SportActivity.channelCode);
                intent3.putExtra("LASTCHANNELICON", SportActivity.channelIcon);
                act2.startActivity(intent3);
                return;
            }
        }
    }

    public ItemClickListener(AsyncTask task, ArrayList items, int type) {
        this.type = type;
        this.task = task;
        this.items = items;
    }


}
