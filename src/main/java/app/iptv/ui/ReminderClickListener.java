/*
 * Runs when the user confirms the reminder dialog for an EPG programme. It reads the programme's
 * start time, title and channel name from the captured row and starts a ReminderTask with them on
 * the thread pool.
 */
package app.iptv.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.melvizo.tvapp.TvPlayerClassicActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public final class ReminderClickListener implements DialogInterface.OnClickListener {
    public final ArrayList items;
    /**
     * Captured when the dialog is built; the row is read from items only when OK is pressed.
     */
    public final int position;
    public final String channelCode;
    public final EpgLoadTask owner;

    public ReminderClickListener(EpgLoadTask owner, ArrayList items, int position, String channelCode) {
        this.owner = owner;
        this.items = items;
        this.position = position;
        this.channelCode = channelCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EpgLoadTask guide = this.owner;
        ArrayList items = this.items;
        int position = this.position;
        String channelCode = this.channelCode;
        final TvPlayerClassicActivity activity = guide.activity;

        String startTime = (String) ((HashMap) items.get(position)).get("start_time");
        String titleName = (String) ((HashMap) items.get(position)).get("title_name_tha");
        String channelName = (String) ((HashMap) items.get(position)).get("channel_name");
        String lang = TvPlayerClassicActivity.language;

        // Title and channel name are URL-encoded, so "Late News" becomes "Late+News"; the start
        // time and channel code are passed unchanged.
        String encodedTitle = URLEncoder.encode(titleName);
        String encodedChannelName = URLEncoder.encode(channelName);
        new ArrayList<>();
        // Registers the reminder for this programme in the background
        new ReminderTask(activity, startTime, encodedTitle, channelCode, encodedChannelName)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
    }
}
