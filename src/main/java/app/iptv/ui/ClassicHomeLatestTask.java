/*
 * Loads the user's latest content for the classic home screen and fills the activity's movie grid
 * with it. Each "scontent" element becomes a HashMap of content_* fields, and entries of type "tv"
 * are skipped. The raw response is kept in activity.cachedValue on the worker thread so that
 * onPostExecute can test it for "session failed". On that text the user is sent to MainActivity
 * and the home activities close; an empty list shows the no-data text instead.
 */
package app.iptv.ui;

import app.iptv.log.ApiLogger;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.ClassicHomeActivity;
import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MainActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ClassicHomeLatestTask extends AsyncTask
{

    @Override
    public final Object doInBackground(Object params[])
    {
        XmlFetcher fetcher = new XmlFetcher();
        // The URL is the api_url resource plus ClassicHomeActivity's static language and session
        // codes. The body is kept in cachedValue because onPostExecute reads it again.
        activity.cachedValue = fetcher.fetchUrl((new StringBuilder()).append(activity.getResources().getString(R.string.api_url)).append("user/latest/?lang=").append(ClassicHomeActivity.languageCode).append("&user_loggedsession=").append(ClassicHomeActivity.sessionCode).toString());
        // The URL prefix is passed without the session appended; the session code goes in as a
        // separate argument tagged "XMLURL".
        ApiLogger.log((new StringBuilder()).append(activity.getResources().getString(R.string.api_url)).append("user/latest/?lang=").append(ClassicHomeActivity.languageCode).append("&user_loggedsession="), ClassicHomeActivity.sessionCode, "XMLURL");
        Log.e("XML", activity.cachedValue);
        Document document = null;
        try
        {
            document = fetcher.parseXml(activity.cachedValue);
        }
        catch (DOMException e)
        {
            // an unparsable response leaves the list empty
        }
        if (document != null)
        {
            // Each element adds one map to the caller's list, which is appended to and never
            // cleared here.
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
                // content_type is read again for the filter; only the exact text "tv" is dropped,
                // so 5 elements with 2 of type "tv" give 3 rows.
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
        activity.movieGrid.setVisibility(View.VISIBLE);
        // The adapter is bound before the empty check, so the grid is reset even when nothing came
        // back.
        ContentRowAdapter adapter = new ContentRowAdapter(ClassicHomeActivity.instance, items, 2);
        activity.movieGrid.setAdapter(adapter);
        // The "session failed" test runs even when the list is empty; cachedValue must be non-null
        // for equals.
        if (items.size() == 0 || activity.cachedValue.equals("session failed"))
        {
            if (activity.cachedValue.equals("session failed"))
            {
                // loadHomeData runs on this activity before the login screen starts.
                ClassicHomeActivity.loadHomeData(activity);
                Intent intent = new Intent(ClassicHomeActivity.instance, MainActivity.class);
                ClassicHomeActivity.instance.startActivity(intent);
                Toast.makeText(ClassicHomeActivity.instance, "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();
                activity.finish();
                // HomeActivity may never have been created, hence the null check before closing
                // it.
                if (HomeActivity.instance != null) HomeActivity.instance.finish();
            } else
            {
                // A valid session with no rows hides the grid and shows noDataText.
                activity.movieGrid.setVisibility(View.GONE);
                activity.noDataText.setVisibility(View.VISIBLE);
            }
        } else
        {
            activity.noDataText.setVisibility(View.GONE);
        }
        // The click listener is attached in every branch, including after finish.
        activity.movieGrid.setOnItemClickListener(new ItemClickDispatcher(this, items, 0));
        // The progress bar is hidden whatever the outcome.
        activity.progressBar.setVisibility(View.GONE);
    }

    /**
     * The caller's list, filled on the worker thread and read by the adapter on the UI thread.
     */
    public final ArrayList items;
    public final ClassicHomeActivity activity;

    public ClassicHomeLatestTask(ClassicHomeActivity classichomeactivity, ArrayList arraylist)
    {
        activity = classichomeactivity;
        items = arraylist;
    }
}
