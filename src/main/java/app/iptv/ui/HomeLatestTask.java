/*
 * Loads the user's latest content for HomeActivity's recent row. It fetches user/latest with
 * HomeActivity's static language and session id, and each "scontent" element that is not of type
 * "tv" becomes a HashMap of content_* fields in the caller's list. On the UI thread it shows
 * catRList and its title, binds a MediaListAdapter, and attaches tap and long-press listeners.
 * Unlike ClassicHomeLatestTask, it neither tests the body for "session failed" nor shows a no-data
 * view.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.view.View;

import com.melvizo.tvapp.HomeActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class HomeLatestTask extends AsyncTask
{

    @Override
    public final Object doInBackground(Object params[])
    {
        XmlFetcher fetcher = new XmlFetcher();
        // The URL is the api_url resource plus the lang and user_loggedsession query values.
        String xml = fetcher.fetchUrl((new StringBuilder()).append(activity.getResources().getString(R.string.api_url)).append("user/latest/?lang=").append(HomeActivity.languageCode).append("&user_loggedsession=").append(HomeActivity.sessionId).toString());
        Document document = null;
        try
        {
            document = fetcher.parseXml(xml);
        }
        catch (DOMException e)
        {
            // an unparsable response leaves the list empty
        }
        if (document != null)
        {
            // Each element yields one map, appended to the caller's list without clearing it
            // first.
            NodeList nodes = document.getElementsByTagName("scontent");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                HashMap hashmap = new HashMap();
                Element element = (Element) nodes.item(i);
                hashmap.put("content_type", fetcher.getTagText(element, "content_type"));
                hashmap.put("content_code", fetcher.getTagText(element, "content_code"));
                hashmap.put("content_poster", fetcher.getTagText(element, "content_poster"));
                hashmap.put("content_background", fetcher.getTagText(element, "content_background"));
                hashmap.put("content_name_en", fetcher.getTagText(element, "content_name_en"));
                hashmap.put("content_youtubeid", fetcher.getTagText(element, "content_youtubeid"));
                hashmap.put("content_director", fetcher.getTagText(element, "content_director"));
                hashmap.put("content_actors", fetcher.getTagText(element, "content_actors"));
                hashmap.put("content_year", fetcher.getTagText(element, "content_year"));
                hashmap.put("content_studio", fetcher.getTagText(element, "content_studio"));
                hashmap.put("content_runtime", fetcher.getTagText(element, "content_runtime"));
                hashmap.put("content_rating", fetcher.getTagText(element, "content_rating"));
                hashmap.put("content_imdbrating", fetcher.getTagText(element, "content_imdbrating"));
                hashmap.put("content_country", fetcher.getTagText(element, "content_country"));
                hashmap.put("content_audio", fetcher.getTagText(element, "content_audio"));
                hashmap.put("content_subtitles", fetcher.getTagText(element, "content_subtitles"));
                hashmap.put("content_description", fetcher.getTagText(element, "content_description"));
                hashmap.put("content_available_res", fetcher.getTagText(element, "content_available_res"));
                hashmap.put("content_tags", fetcher.getTagText(element, "content_tags"));
                hashmap.put("content_lastpos", fetcher.getTagText(element, "content_lastpos"));
                hashmap.put("have_package", fetcher.getTagText(element, "have_package"));
                hashmap.put("content_seasons", fetcher.getTagText(element, "content_seasons"));
                hashmap.put("has_mkv", fetcher.getTagText(element, "has_mkv"));
                hashmap.put("tag1", fetcher.getTagText(element, "tag1"));
                hashmap.put("content_seasons", fetcher.getTagText(element, "content_seasons"));
                // Rows whose content_type is exactly "tv" are left out; every other type is kept.
                if (!fetcher.getTagText(element, "content_type").equals("tv"))
                {
                    items.add(hashmap);
                }
            }

        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        // The row and its title become visible even when items is empty.
        activity.catRList.setVisibility(View.VISIBLE);
        activity.catRTitle.setVisibility(View.VISIBLE);
        // Adapter mode 1, unlike the mode 0 used for the series category gallery.
        MediaListAdapter adapter = new MediaListAdapter(activity, items, 1);
        activity.catRList.setAdapter(adapter);
        // Both listeners receive this task, the same list and type 2, so taps and long presses
        // resolve to the same rows.
        activity.catRList.setOnItemClickListener(new ContentClickHandler(this, items, 2));
        activity.catRList.setOnItemLongClickListener(new ContentItemClickListener(this, items, 2));
    }

    public static final int LATEST_TYPE = 0;
    public final HomeActivity activity;
    /**
     * The caller's list, filled on the worker thread and shown by the adapter.
     */
    public final ArrayList items;

    public HomeLatestTask(HomeActivity homeactivity, ArrayList arraylist)
    {
        activity = homeactivity;
        items = arraylist;
    }
}
