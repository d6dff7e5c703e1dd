/*
 * Handles a long press on a channel row by reading that row's channel_code and starting a
 * FavoriteChannelTask on the thread pool, after first showing the activity's loader view.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.TvActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChannelLongClickListener implements AdapterView.OnItemLongClickListener {
    public final CategoryContentTask owner;
    public final ArrayList channels;

    public ChannelLongClickListener(CategoryContentTask listTask, ArrayList channels) {
        this.owner = listTask;
        this.channels = channels;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        TvActivity activity = owner.activity;
        String channelCode = (String) ((HashMap) channels.get(i)).get("channel_code");
        activity.loader.setVisibility(View.VISIBLE);
        // This is a fresh one-slot holder created for each press and handed to the task; nothing
        // here reads it afterwards.
        String[] result = new String[1];
        new FavoriteChannelTask(activity, channelCode, result).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
        // Returning true marks the long press as consumed, so no ordinary item click follows it.
        return true;
    }
}
