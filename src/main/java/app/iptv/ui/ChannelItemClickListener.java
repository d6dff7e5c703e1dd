package app.iptv.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.VideoView;

import com.melvizo.tvapp.TvPlayerClassicActivity;

import java.util.ArrayList;

/**
 * Listener for the channel list item click on TvPlayerClassicActivity.
 * If the clicked channel is the one clicked last, it is played; otherwise the
 * EPG panel is shown and the EPG for that channel is loaded.
 */
public final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    public final TvPlayerClassicActivity.ChannelItemHolder holder;

    public ChannelItemClickListener(TvPlayerClassicActivity.ChannelItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        TvPlayerClassicActivity activity = holder.activity;
        String code = "";
        // The first click on a channel shows its EPG; a second click on the same channel plays it.
        // pendingChannel must be non-null because equals is called on it.
        if (activity.pendingChannel.equals(activity.channelItems.get(position).get("channel_code"))) {
            code = activity.channelItems.get(position).get("channel_code");
            String name = activity.channelItems.get(position).get("channel_name");
            VideoView vv = activity.videoView;
            activity.playChannel(code);
        } else {
            // The EPG request sends the current time in Unix seconds, e.g. 1700000123456 ms
            // becomes "1700000123".
            long ts = System.currentTimeMillis() / 1000;
            String chCode = activity.channelItems.get(position).get("channel_code");
            String tServer = String.valueOf(ts);
            activity.epgLayout.setVisibility(View.VISIBLE);
            ArrayList epgEntries = new ArrayList();
            new EpgLoadTask(activity, chCode, tServer, epgEntries)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
        }
        // This is updated after either branch, so clicking a different channel restarts the
        // two-click sequence.
        activity.pendingChannel = activity.channelItems.get(position).get("channel_code");
    }
}
