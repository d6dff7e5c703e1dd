/*
 * Loads either the latest series or one category of series for the rerun screen and shows them in
 * rerunGrid. doInBackground picks the endpoint from category, keeps the raw body in activity.xml,
 * and maps each "serie" element's serie_* tags onto the content_* keys that the row adapter uses.
 * onPostExecute depends on activity.xml being set first. A "session failed" body starts
 * RerunLogoutTask, opens MainActivity and closes this activity and the home activity.
 */
package app.iptv.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.RerunActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RerunSeriesTask extends AsyncTask
{

    /**
     * Runs on the UI thread after doInBackground. The raw response is read back from
     * activity.xml, which doInBackground replaced with the response body.
     */
    @Override
    public final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        activity.rerunGrid.setVisibility(View.VISIBLE);
        // The adapter is bound before the empty and session checks, so the grid always shows the
        // current list.
        ContentRowAdapter adapter = new ContentRowAdapter(activity, items, 2);
        activity.rerunGrid.setAdapter(adapter);
        // activity.xml must be non-null here for equals; the session test runs even when rows
        // exist.
        if (items.size() == 0 || activity.xml.equals("session failed"))
        {
            if (activity.xml.equals("session failed"))
            {
                // RerunLogoutTask runs on the shared thread pool rather than the default serial
                // executor, and receives the activity as both its constructor argument and its
                // execute argument.
                new RerunLogoutTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
                Intent intent = new Intent(RerunActivity.instance, MainActivity.class);
                RerunActivity.instance.startActivity(intent);
                Toast.makeText(RerunActivity.instance, "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();
                activity.finish();
                // HomeActivity may not exist, hence the null check.
                if (HomeActivity.instance != null) HomeActivity.instance.finish();
            } else
            {
                // A valid session with no rows swaps the grid for noDataView.
                activity.rerunGrid.setVisibility(View.GONE);
                activity.noDataView.setVisibility(View.VISIBLE);
            }
        } else
        {
            activity.rerunGrid.setVisibility(View.VISIBLE);
            activity.noDataView.setVisibility(View.GONE);
        }
        // Taps go to ItemClickHandler2 with type 4; selection changes are ignored.
        activity.rerunGrid.setOnItemClickListener(new ItemClickHandler2(this, items, 4));
        activity.rerunGrid.setOnItemSelectedListener(new EmptySelectionListener());
        // The loader is hidden whatever the outcome.
        activity.loader.setVisibility(View.GONE);
    }

    @Override
    public final Object doInBackground(Object params[])
    {
        XmlFetcher fetcher = new XmlFetcher();
        String url;
        // Only the exact category "rerun_latest" uses the latest endpoint with the session alone.
        // Any other value becomes catid along with the language, so "12" gives
        // series/get/cat/?lang=…&catid=12&user_loggedsession=….
        if (category.equals("rerun_latest"))
        {
            url = (new StringBuilder()).append(activity.getResources().getString(R.string.api_url)).append("series/get/latest/?user_loggedsession=").append(RerunActivity.session).toString();
        } else
        {
            url = (new StringBuilder()).append(activity.getResources().getString(R.string.api_url)).append("series/get/cat/?lang=").append(RerunActivity.language).append("&catid=").append(category).append("&user_loggedsession=").append(RerunActivity.session).toString();
        }
        // Kept on the activity because onPostExecute reads it for the "session failed" test.
        activity.xml = fetcher.fetchUrl(url);
        Log.e("XML", activity.xml);
        Document document = null;
        try
        {
            document = fetcher.parseXml(activity.xml);
        }
        catch (DOMException e)
        {
            // an unparsable response leaves the list empty
        }
        if (document != null)
        {
            NodeList nodes = document.getElementsByTagName("serie");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                HashMap hashmap = new HashMap();
                Element element = (Element) nodes.item(i);
                // content_type is fixed to "serie" and there is no type filter, so every "serie"
                // element is added.
                hashmap.put("content_type", "serie");
                hashmap.put("content_code", fetcher.getTagText(element, "serie_code"));
                hashmap.put("content_name_en", fetcher.getTagText(element, "serie_name"));
                hashmap.put("content_youtubeid", fetcher.getTagText(element, "serie_youtubeid"));
                hashmap.put("content_director", fetcher.getTagText(element, "serie_director"));
                hashmap.put("content_actors", fetcher.getTagText(element, "serie_actors"));
                hashmap.put("content_year", fetcher.getTagText(element, "serie_year"));
                hashmap.put("content_studio", fetcher.getTagText(element, "serie_studio"));
                hashmap.put("content_rating", fetcher.getTagText(element, "serie_rating"));
                hashmap.put("content_poster", fetcher.getTagText(element, "serie_poster"));
                hashmap.put("content_background", fetcher.getTagText(element, "serie_background"));
                hashmap.put("content_imdbrating", fetcher.getTagText(element, "serie_imdbrating"));
                hashmap.put("content_country", fetcher.getTagText(element, "serie_country"));
                hashmap.put("content_audio", fetcher.getTagText(element, "serie_audio"));
                hashmap.put("content_subtitles", fetcher.getTagText(element, "serie_subtitles"));
                hashmap.put("content_description", fetcher.getTagText(element, "serie_description"));
                // Stored under available_res, without the content_ prefix used by the other keys.
                hashmap.put("available_res", fetcher.getTagText(element, "available_res"));
                hashmap.put("content_seasons", fetcher.getTagText(element, "serie_seasons"));
                hashmap.put("content_tags", fetcher.getTagText(element, "serie_tags"));
                // ep_number keeps its own name rather than a content_ key.
                hashmap.put("ep_number", fetcher.getTagText(element, "ep_number"));
                hashmap.put("has_mkv", fetcher.getTagText(element, "has_mkv"));
                items.add(hashmap);
            }

        }
        return null;
    }

    public final ArrayList items;
    public final RerunActivity activity;
    /**
     * Either "rerun_latest" or a category id placed into the query string.
     */
    public final String category;

    public RerunSeriesTask(RerunActivity rerunActivity, String category, ArrayList items)
    {
        this.activity = rerunActivity;
        this.category = category;
        this.items = items;
    }
}
