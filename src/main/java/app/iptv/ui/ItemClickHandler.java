/*
 * Handles a click in a list that was set up with it. On EPG rows it offers a reminder for a
 * programme that has not started, reports a missing rerun, or opens RerunPlayerActivity for a past
 * programme. On an audio track list it switches the VOD player to the chosen track's URL and
 * restarts playback. The task, data and extra fields are cast on each click to the types that kind
 * needs, so one instance holds everything its branch reads.
 */
package app.iptv.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melvizo.tvapp.RerunPlayerActivity;
import com.melvizo.tvapp.TvPlayerClassicActivity;
import com.melvizo.tvapp.VodPlayerClassic;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One listener serves two lists, chosen by kind. Kind 0 is EPG rows (EpgLoadTask, EPG maps,
 * channel code); any other kind is audio tracks (ClassicTrackHolder, URL array, label array).
 * Mismatched arguments fail in the casts.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener
{
    /**
     * Holds the EpgLoadTask for kind 0 or the ClassicTrackHolder for any other kind; the cast in
     * onItemClick picks which.
     */
    public final AsyncTask task;
    public final Object data;
    public final Object extra;
    public final int kind;

    public ItemClickHandler(AsyncTask task, Object data, Object extra, int kind)
    {
        this.kind = kind;
        this.task = task;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        switch (kind)
        {
            case 0:
                // EPG program click handler
                EpgLoadTask guide = (EpgLoadTask) task;
                ArrayList epgItems = (ArrayList) data;
                String channelCode = (String) extra;
                long startTime;
                long nowTime;
                // Rows marked "na" carry no programme, so a click on them does nothing.
                if (!((String) ((HashMap) epgItems.get(position)).get("start_time_human")).equals("na"))
                {
                    // Both values are whole seconds since the epoch, and start_time must be a
                    // decimal integer string or parseInt throws. A programme starting 600 s after
                    // now goes to the reminder dialog; one starting at or before now goes to the
                    // rerun checks.
                    nowTime = System.currentTimeMillis() / 1000L;
                    startTime = Integer.parseInt((String) ((HashMap) epgItems.get(position)).get("start_time"));
                    // future programme: offer a reminder, past programme: play the rerun if there is one
                    if (startTime > nowTime)
                    {
                        new AlertDialog.Builder(guide.activity).setTitle(R.string.set_reminder_title).setMessage(R.string.set_reminder_text)
                                .setNegativeButton(R.string.generic_no, null)
                                .setPositiveButton(R.string.generic_ok, new ReminderClickListener(guide, epgItems, position, channelCode))
                                .create().show();
                    } else if (((String) ((HashMap) epgItems.get(position)).get("has_rerun")).equals("0"))
                    {
                        // The duration argument 1 is Toast.LENGTH_LONG.
                        Toast.makeText(guide.activity.getApplicationContext(), "No rerun available for this item", 1).show();
                    } else
                    {
                        Toast.makeText(guide.activity.getApplicationContext(), "Starting Rerun", 1).show();
                        TvPlayerClassicActivity activity = guide.activity;
                        String startTime2 = (String) ((HashMap) epgItems.get(position)).get("start_time");
                        String lang = TvPlayerClassicActivity.language;
                        // RerunPlayerActivity gets the channel code, a rerun flag and the raw
                        // start_time string. This activity is then finished, so Back does not
                        // return to it.
                        Intent rerunIntent = new Intent(activity, RerunPlayerActivity.class);
                        rerunIntent.putExtra("LASTCHANNEL", channelCode);
                        rerunIntent.putExtra("rerun", true);
                        rerunIntent.putExtra("start_time", startTime2);
                        activity.startActivity(rerunIntent);
                        activity.finish();
                    }
                }
                break;
            default:
                // Audio track selection click handler
                ClassicTrackHolder holder = (ClassicTrackHolder) task;
                String[] urls = (String[]) data;
                String[] labels = (String[]) extra;
                // The track list is hidden first, so focus can move back to the audio button
                // below.
                holder.owner.audioListView.setVisibility(View.GONE);
                VodPlayerClassic player = holder.owner;
                // position indexes both arrays, so urls and labels must have the same length and
                // order.
                player.currentUrl = urls[position];
                // The position is read from the video view before startPlayback is called.
                player.savedPosition = player.videoView.getCurrentPosition();
                String audioLabel = labels[position];
                holder.owner.audioButton.setText(new StringBuilder("Audio: ").append(audioLabel).toString());
                player.selectedAudioIndex = position;
                holder.owner.audioButton.requestFocus();
                holder.owner.startPlayback();
        }
    }
}
