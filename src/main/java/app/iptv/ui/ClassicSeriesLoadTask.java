/*
 * Loads a list of series for ClassicHomeActivity. doInBackground picks the latest-series endpoint
 * or the per-category one, stores the raw reply in the activity's cachedValue, and turns each
 * serie element into a map appended to items. onPostExecute reads both: it fills movieGrid, shows
 * the no-data text, or, on a "session failed" reply, sends the user back to MainActivity. The
 * activity's grid, text and progress views are changed only in onPostExecute, on the main thread.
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

public final class ClassicSeriesLoadTask extends AsyncTask<Object, String, Object> {
    public final ClassicHomeActivity activity;
    public final String category;
    /**
     * This list is appended to and never cleared here, so reusing one list across runs keeps the
     * earlier rows.
     */
    public final ArrayList items;

    public ClassicSeriesLoadTask(ClassicHomeActivity classicHomeActivity, String cat, ArrayList itemList) {
        this.activity = classicHomeActivity;
        this.category = cat;
        this.items = itemList;
    }

    /** Loads the series of the selected category, or the latest ones. */
    @Override
    public final Object doInBackground(Object... params) {
        XmlFetcher fetcher = new XmlFetcher();
        String url;
        // "rerun_latest" is a special category: its URL carries only the session, with no language
        // or category id.
        if (category.equals("rerun_latest")) {
            url = activity.getResources().getString(R.string.api_url) + "series/get/latest/?user_loggedsession=" + ClassicHomeActivity.sessionCode;
        } else {
            url = activity.getResources().getString(R.string.api_url) + "series/get/cat/?lang=" + ClassicHomeActivity.languageCode + "&catid=" + category + "&user_loggedsession=" + ClassicHomeActivity.sessionCode;
        }
        // Kept on the activity because onPostExecute compares it with "session failed".
        activity.cachedValue = fetcher.fetchUrl(url);
        Log.e("XML", activity.cachedValue);
        Document srcXML = null;
        try {
            // A DOMException here is swallowed, and without a document no rows are added.
            srcXML = fetcher.parseXml(activity.cachedValue);
        } catch (DOMException ignored) {
        }
        if (srcXML != null) {
            NodeList nl = srcXML.getElementsByTagName("serie");
            for (int i = 0; i < nl.getLength(); i++) {
                HashMap<String, String> map = new HashMap<>();
                Element e = (Element) nl.item(i);
                // Every row is tagged "serie". The XML tag names are renamed to content_ keys,
                // while available_res, ep_number and has_mkv keep their own names.
                map.put("content_type", "serie");
                map.put("content_code", fetcher.getTagText(e, "serie_code"));
                map.put("content_name_en", fetcher.getTagText(e, "serie_name"));
                map.put("content_youtubeid", fetcher.getTagText(e, "serie_youtubeid"));
                map.put("content_director", fetcher.getTagText(e, "serie_director"));
                map.put("content_actors", fetcher.getTagText(e, "serie_actors"));
                map.put("content_year", fetcher.getTagText(e, "serie_year"));
                map.put("content_studio", fetcher.getTagText(e, "serie_studio"));
                map.put("content_rating", fetcher.getTagText(e, "serie_rating"));
                map.put("content_poster", fetcher.getTagText(e, "serie_poster"));
                map.put("content_background", fetcher.getTagText(e, "serie_background"));
                map.put("content_imdbrating", fetcher.getTagText(e, "serie_imdbrating"));
                map.put("content_country", fetcher.getTagText(e, "serie_country"));
                map.put("content_audio", fetcher.getTagText(e, "serie_audio"));
                map.put("content_subtitles", fetcher.getTagText(e, "serie_subtitles"));
                map.put("content_description", fetcher.getTagText(e, "serie_description"));
                map.put("available_res", fetcher.getTagText(e, "available_res"));
                map.put("content_seasons", fetcher.getTagText(e, "serie_seasons"));
                map.put("content_tags", fetcher.getTagText(e, "serie_tags"));
                map.put("ep_number", fetcher.getTagText(e, "ep_number"));
                map.put("has_mkv", fetcher.getTagText(e, "has_mkv"));
                items.add(map);
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        activity.movieGrid.setVisibility(View.VISIBLE);
        // The adapter is set before the branch below, so an empty list still replaces the grid's
        // previous contents.
        activity.movieGrid.setAdapter(new ContentRowAdapter(activity, items, 2));
        // Example: 12 rows with a normal reply show the grid. A "session failed" reply takes the
        // second branch even if rows exist. With no rows otherwise, noDataText shows.
        if (items.size() != 0 && !activity.cachedValue.equals("session failed")) {
            activity.movieGrid.setVisibility(View.VISIBLE);
            activity.noDataText.setVisibility(View.GONE);
        } else if (activity.cachedValue.equals("session failed")) {
            // The intent and the toast use the static ClassicHomeActivity.instance rather than
            // this task's activity.
            ClassicHomeActivity.loadHomeData(activity);
            Intent intent = new Intent(ClassicHomeActivity.instance, MainActivity.class);
            ClassicHomeActivity.instance.startActivity(intent);
            Toast.makeText(ClassicHomeActivity.instance, "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();
            activity.finish();
            // A HomeActivity that is still open is closed too, so pressing back does not return to
            // it.
            if (HomeActivity.instance != null) HomeActivity.instance.finish();
        } else {
            activity.movieGrid.setVisibility(View.GONE);
            activity.noDataText.setVisibility(View.VISIBLE);
        }
        // The listener is attached in every branch, including after finish.
        activity.movieGrid.setOnItemClickListener(new ItemClickHandler2(this, items, 0));
        // The progress bar is hidden whatever the outcome.
        activity.progressBar.setVisibility(View.GONE);
    }
}
