/*
 * Handles taps on channel rows through the sephiroth AdapterView callbacks, which pass only the
 * position. A long press loads the channel's home content. A plain click plays the channel when
 * the user has its package, and shows a toast otherwise.
 */
package app.iptv.ui;

import android.widget.Toast;

import com.melvizo.tvapp.HomeActivity;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

/** Channel row click: plays the clicked channel from [channels]. */
public final class ChannelClickListener implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Task whose outer activity receives the load, the selected position and the play request.
     */
    public final HomeActivity.ChannelLoadTask outer;
    public final ArrayList<HashMap<String, String>> channels;

    public ChannelClickListener(HomeActivity.ChannelLoadTask outer, ArrayList<HashMap<String, String>> channels) {
        this.outer = outer;
        this.channels = channels;
    }

    @Override
    public void onItemLongClick(int position) {
        HomeActivity.ChannelLoadTask task = outer;
        ArrayList<HashMap<String, String>> ch = channels;
        HomeActivity.loadHomeContent(task.outer, ch.get(position).get("channel_code"));
    }

    @Override
    public void onItemClick(int position) {
        HomeActivity.ChannelLoadTask task = outer;
        ArrayList<HashMap<String, String>> ch = channels;
        // Only the exact string "1" counts as having the package; a missing have_package throws
        // NullPointerException.
        if (ch.get(position).get("have_package").equals("1")) {
            // The static last-channel fields are set before openLastChannel is called, so they
            // already describe this channel when it runs.
            HomeActivity.lastChannel = ch.get(position).get("channel_code");
            HomeActivity.lastChannelIcon = ch.get(position).get("channel_icon");
            HomeActivity.lastChannelName = ch.get(position).get("channel_name");

            task.outer.subCatPosition = position;
            task.outer.openLastChannel();
        } else {
            Toast.makeText(this.outer.outer.getApplicationContext(),
                "You do not have a package for this content",
                Toast.LENGTH_SHORT).show();
        }
    }
}
