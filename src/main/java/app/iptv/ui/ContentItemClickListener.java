/*
 * Reacts to taps on home rows, using the owning task and item list supplied by the caller, with
 * kind choosing how they are read. A click on an item that is not yet current stores its
 * content_code in the activity, resets the preview and shows a hero banner. Clicking the same item
 * again opens the full movie details from its map. Long presses load home content for channels, or
 * for latest-row entries only when their content_type is "tv".
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.HomeActivity;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Item handlers for the home rows: plays channels and TV content, previews a
 * movie on first selection and opens its details when selected again.
 */
public final class ContentItemClickListener implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener {
    /**
     * In onItemLongClick, kind 0 expects owner to be HomeActivity.ChannelLoadTask and other kinds
     * expect HomeLatestTask. onItemClick ignores kind and casts owner to HomeActivity.ContentLoadTask.
     */
    public final int kind;
    /**
     * Each callback casts this to a concrete task type, so a task of another type throws
     * ClassCastException.
     */
    public final AsyncTask owner;
    /**
     * Maps keyed by content_* or channel_* names, indexed directly by the clicked position.
     */
    public final ArrayList<HashMap<String, String>> items;

    public ContentItemClickListener(AsyncTask owner, ArrayList<HashMap<String, String>> items, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onItemClick(int position) {
        switch (kind) {
            default:
                HomeActivity.ContentLoadTask task = (HomeActivity.ContentLoadTask) owner;
                ArrayList<HashMap<String, String>> content = items;
                int backendRowType = HomeActivity.ContentLoadTask.rowType;
                Object contentCode = content.get(position).get("content_code");
                // The comparison is on the String reference. The first click stores the map's own
                // value, so a second click on the same item finds the same object and opens the
                // details.
                if (contentCode != task.outer.currentContentCode) {
                    task.outer.currentContentCode = content.get(position).get("content_code");
                    HomeActivity.resetPreview(task.outer);
                    task.outer.showHeroBanner(content.get(position).get("content_code"), content.get(position).get("content_name_en"), content.get(position).get("content_youtubeid"), content.get(position).get("content_background"), content.get(position).get("content_description"), content.get(position).get("content_lastpos"));
                } else {task.outer.openMovieDetails(content.get(position).get("content_code"), content.get(position).get("content_name_en"), content.get(position).get("content_youtubeid"), content.get(position).get("content_poster"), content.get(position).get("content_background"), content.get(position).get("content_director"), content.get(position).get("content_actors"), content.get(position).get("content_year"), content.get(position).get("content_studio"), content.get(position).get("content_runtime"), content.get(position).get("content_rating"), content.get(position).get("content_imdbrating"), content.get(position).get("available_res"), content.get(position).get("content_description"), content.get(position).get("content_audio"), content.get(position).get("content_audio_id"), content.get(position).get("content_subtitles"), content.get(position).get("content_lastpos"), content.get(position).get("has_mkv"));
                }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        switch (this.kind) {
            case 0: {
                HomeActivity.ChannelLoadTask task = (HomeActivity.ChannelLoadTask) this.owner;
                ArrayList<HashMap<String, String>> channels = this.items;
                // Kind 0 treats the items as channels and loads home content for channel_code.
                HomeActivity.loadHomeContent(task.outer, channels.get(position).get("channel_code"));
                break;
            }
            default: {
                HomeLatestTask task = (HomeLatestTask) this.owner;
                ArrayList<HashMap<String, String>> content = this.items;
                // On a long press, an entry whose content_type is not "tv" is ignored, and a null
                // content_type throws NullPointerException.
                if (content.get(position).get("content_type").equals("tv"))
                    HomeActivity.loadHomeContent(task.activity, content.get(position).get("content_code"));
                break;
            }
        }
    }
}
