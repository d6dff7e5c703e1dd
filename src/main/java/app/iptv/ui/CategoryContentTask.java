/*
 * Loads the channels of one category in the background and shows them in the activity's channel
 * grid. doInBackground requests the category XML and keeps the raw reply in activity.xml. It then
 * appends one map per channel element to the caller's list. onPostExecute reads that same field
 * and list on the UI thread. A reply of exactly "session failed" sends the user back to the login
 * screen, and an empty list with any other reply shows the no-data view. The grid's adapter and
 * all three of its listeners share the one channels list.
 */
package app.iptv.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.TvActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.iptv.log.ApiLogger;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class CategoryContentTask extends AsyncTask {
    public final TvActivity activity;
    public final String categoryId;
    /**
     * Filled by doInBackground and then given to the adapter and to both click listeners, so a
     * grid position indexes straight into this list. New maps are appended, so anything the caller
     * put in first stays ahead of them.
     */
    public final ArrayList channels;
    public static final int NONE;

    static {
        NONE = 0;
    }

    public CategoryContentTask(TvActivity activity, String categoryId, ArrayList channels) {
        this.activity = activity;
        this.categoryId = categoryId;
        this.channels = channels;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        XmlFetcher fetcher = new XmlFetcher();
        // The reply is stored on the activity instead of being returned, because onPostExecute
        // compares this same field with "session failed" after the background work ends.
        this.activity.xml = fetcher.fetchUrl(this.activity.getResources().getString(R.string.api_url) + "tv/ch/get/cat/?lang=" + TvActivity.language + "&catid=" + this.categoryId + "&user_loggedsession=" + TvActivity.session);
        ApiLogger.log(new StringBuilder().append(this.activity.getResources().getString(R.string.api_url)).append("tv/get/ch/cat/?lang=").append(TvActivity.language).append("&catid=").append(this.categoryId).append("&user_loggedsession="), TvActivity.session, "XMLURL");
        Log.e("XML", this.activity.xml);

        Document doc = null;
        try {
            // If parsing throws DOMException, doc stays null and no channels are added, so the
            // user ends up on the no-data view unless the reply was the session failure text.
            doc = fetcher.parseXml(this.activity.xml);
        } catch (DOMException ignored) {
        }
        if (doc != null) {
            NodeList channelsNode = doc.getElementsByTagName("channel");
            for (int i = 0; i < channelsNode.getLength(); i++) {
                // Each map holds six text values keyed by their tag names. For example, a reply
                // with three channel elements adds three maps in document order.
                HashMap channelMap = new HashMap();
                Element channel = (Element) channelsNode.item(i);
                channelMap.put("channel_code", fetcher.getTagText(channel, "channel_code"));
                channelMap.put("channel_name", fetcher.getTagText(channel, "channel_name"));
                channelMap.put("channel_icon", fetcher.getTagText(channel, "channel_icon"));
                channelMap.put("have_package", fetcher.getTagText(channel, "have_package"));
                channelMap.put("channel_status", fetcher.getTagText(channel, "channel_status"));
                channelMap.put("is_favorite", fetcher.getTagText(channel, "is_favorite"));
                this.channels.add(channelMap);
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        // The grid is shown before the outcome is known and hidden again below
        // when the list is empty.
        this.activity.channelGrid.setVisibility(View.VISIBLE);
        ContentAdapter adapter = new ContentAdapter(TvActivity.instance, this.channels, 1);
        this.activity.channelGrid.setAdapter(adapter);
        // The session check also runs when channels were parsed, so a "session failed" reply takes
        // priority over a non-empty list.
        if (this.channels.size() == 0 || this.activity.xml.equals("session failed")) {
            if (this.activity.xml.equals("session failed")) {
                // Logout runs on the thread pool, and the login screen is started before this
                // activity finishes, so the user lands on MainActivity.
                new TvLogoutTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.activity);
                Intent intent = new Intent(TvActivity.instance, MainActivity.class);
                TvActivity.instance.startActivity(intent);
                Toast.makeText(TvActivity.instance, "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();
                this.activity.finish();
                // null when HomeActivity was never opened (the classic home)
                if (HomeActivity.instance != null) HomeActivity.instance.finish();
            } else {
                this.activity.channelGrid.setVisibility(View.GONE);
                this.activity.noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            this.activity.noDataView.setVisibility(View.GONE);
        }
        this.activity.channelGrid.setOnItemClickListener(new PackageItemClickListener(this, this.channels, 4));
        this.activity.channelGrid.setOnItemLongClickListener(new ChannelLongClickListener(this, this.channels));
        this.activity.channelGrid.setOnItemSelectedListener(new NoOpItemSelectedListener());
        // The loader is hidden on every path, including the one where the activity has just been
        // finished for a failed session.
        this.activity.loader.setVisibility(View.GONE);
    }
}
