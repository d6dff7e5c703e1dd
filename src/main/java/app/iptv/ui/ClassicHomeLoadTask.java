/*
 * Fetches the movie list for one category from the VOD API on a background thread, turns each
 * <movie> element into a string map, and shows the maps in the activity's movie grid.
 * doInBackground stores the raw response in the activity's cachedValue and appends maps to the
 * caller's list. onPostExecute then reads both on the UI thread, so nothing else should change
 * that list while the task runs. A response equal to "session failed" sends the user back to the
 * login screen instead of showing the grid.
 */
package app.iptv.ui;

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

/**
 * Takes no parameters and reports no progress or result. All output travels through the shared
 * list and the activity's fields.
 */
public final class ClassicHomeLoadTask extends AsyncTask<Void,Void, Void>  {

    public final ClassicHomeActivity activity;
    /**
     * Sent as catid in the request. The constructor fills it from its url parameter.
     */
    public final String categoryId;
    /**
     * Caller-owned list that receives one HashMap per movie. Entries are appended, never cleared,
     * so a reused list keeps its earlier rows.
     */
    public final ArrayList items;

    @Override
    public Void doInBackground(final Void... args) {
        XmlFetcher fetcher = new XmlFetcher();
        // The URL is built from the api_url string resource plus language, category and session.
        // The raw text is kept on the activity so onPostExecute can test it for the session-failed
        // reply.
        this.activity.cachedValue = fetcher.fetchUrl(this.activity.getResources().getString(R.string.api_url) + "vod/get/cat/?lang="
                + ClassicHomeActivity.languageCode + "&catid=" + this.categoryId
                + "&user_loggedsession=" + ClassicHomeActivity.sessionCode);
        // Logs the same URL with the session value masked.
        Log.e("XMLURL", this.activity.getResources().getString(R.string.api_url)+"vod/get/cat/?lang="
                + ClassicHomeActivity.languageCode + "&catid=" + this.categoryId
                + "&user_loggedsession=***");
        Log.e("XML", String.valueOf(this.activity.cachedValue));
        Document doc = null;
        try {
            // A DOMException from parsing is swallowed and leaves doc null, so the task ends with
            // no items added.
            doc = fetcher.parseXml(this.activity.cachedValue);
        } catch (DOMException ignored) {
        }

        if (doc != null) {

            NodeList nodeList = doc.getElementsByTagName("movie");

            // looping through all movies nodes <movie>
            for (int i = 0; i < nodeList.getLength(); i++) {

                // creating new HashMap
                HashMap<String, String> map = new HashMap<>();
                Element e = (Element) nodeList.item(i);
                // adding each child node to HashMap key => value
                map.put("content_type", "movie");
                map.put("content_code", fetcher.getTagText(e, "movie_code"));
                map.put("content_name_en",
                        fetcher.getTagText(e, "movie_name_en"));
                map.put("content_youtubeid",
                        fetcher.getTagText(e, "movie_youtubeid"));
                map.put("content_poster",
                        fetcher.getTagText(e, "movie_poster"));
                map.put("content_background",
                        fetcher.getTagText(e, "movie_background"));
                map.put("content_director",
                        fetcher.getTagText(e, "movie_director"));
                map.put("content_actors",
                        fetcher.getTagText(e, "movie_actors"));
                map.put("content_year", fetcher.getTagText(e, "movie_year"));
                map.put("content_studio",
                        fetcher.getTagText(e, "movie_studio"));
                map.put("content_runtime",
                        fetcher.getTagText(e, "movie_runtime"));
                map.put("content_rating",
                        fetcher.getTagText(e, "movie_rating"));
                map.put("content_imdbrating",
                        fetcher.getTagText(e, "movie_imdbrating"));
                map.put("available_res",
                        fetcher.getTagText(e, "available_res"));
                map.put("content_description",
                        fetcher.getTagText(e, "movie_description"));
                map.put("content_audio",
                        fetcher.getTagText(e, "movie_audio"));
                map.put("content_subtitles",
                        fetcher.getTagText(e, "movie_subtitles"));
                map.put("content_lastpos",
                        fetcher.getTagText(e, "lastpos"));
                map.put("has_mkv", fetcher.getTagText(e, "has_mkv"));
                map.put("tag1", fetcher.getTagText(e, "tag1"));
                // adding HashMap to ArrayList
                this.items.add(map);
            }
        }
        return null;
    }

    public ClassicHomeLoadTask(final ClassicHomeActivity activity, final String url, final ArrayList appsList) {
        this.activity = activity;
        this.categoryId = url;
        this.items = appsList;
    }

    @Override
    public void onPostExecute(Void args) {
        super.onPostExecute(args);
        // The grid is shown and bound before the outcome checks, so the last branch below can hide
        // it again when nothing came back.
        this.activity.movieGrid.setVisibility(View.VISIBLE);
        ContentRowAdapter adapter = new ContentRowAdapter(
                (ClassicHomeActivity.instance), this.items, 2);
        this.activity.movieGrid.setAdapter(adapter);

        // Text that equals "session failed" takes the logout path even when some items were
        // parsed. A failed fetch leaves cachedValue null and shows the no-data text.
        if (this.items.size() != 0 && !this.activity.cachedValue.equals("session failed")) {
            this.activity.noDataText.setVisibility(View.GONE);
        } else if ("session failed".equals(this.activity.cachedValue)) {

            // Order matters: loadHomeData sends the logout request and the login screen is
            // started before both activities are finished.
            ClassicHomeActivity.loadHomeData(this.activity);

            Intent next = new Intent(ClassicHomeActivity.instance,
                    MainActivity.class);
            ClassicHomeActivity.instance.startActivity(next);
            Toast.makeText(ClassicHomeActivity.instance,
                    "Session Fail ,Please Login Again",
                    Toast.LENGTH_SHORT).show();
            this.activity.finish();
            if (HomeActivity.instance != null) HomeActivity.instance.finish();
        } else {
            this.activity.movieGrid.setVisibility(View.GONE);
            this.activity.noDataText.setVisibility(View.VISIBLE);
        }

        // The click listener and the progress-bar hiding run after every branch, including the
        // logout one.
        this.activity.movieGrid
                .setOnItemClickListener(new PackageItemClickListener(
                        this, this.items, 1));
        this.activity.progressBar.setVisibility(View.GONE);

    }
}
