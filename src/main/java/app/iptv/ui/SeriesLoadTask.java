/*
 * Loads a set of series from the API in the background and shows them in SeriesActivity's grid.
 * doInBackground picks either the latest-series endpoint or the category endpoint, saves the raw
 * response in the activity's xml field, and turns each serie element into a map of content keys
 * appended to the caller's list. onPostExecute reads both that field and the list, so it relies on
 * the background step having set them. A response of exactly "session failed" logs the user out
 * and returns to MainActivity.
 */
package app.iptv.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.SeriesActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class SeriesLoadTask extends AsyncTask {
    public final SeriesActivity activity;
    public final String category;
    /**
     * Caller-owned list; results are appended and never cleared, so any entries already in it stay
     * ahead of the new rows.
     */
    public final ArrayList items;

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        StringBuilder xmlUrlSb = new StringBuilder();
        String xmlUrl = "";
        // Example: category "rerun_latest" requests the latest series with only the session; any
        // other value is sent as catid, together with the language code.
        if (category.equals("rerun_latest")) {
            xmlUrlSb.append(activity.getResources().getString(R.string.api_url));
            xmlUrlSb.append("series/get/latest/?user_loggedsession=");
            xmlUrlSb.append(SeriesActivity.sessionId);
            xmlUrl = xmlUrlSb.toString();
        } else {
            xmlUrlSb.append(activity.getResources().getString(R.string.api_url));
            xmlUrlSb.append("series/get/cat/?lang=");
            xmlUrlSb.append(SeriesActivity.languageCode);
            xmlUrlSb.append("&catid=");
            xmlUrlSb.append(category);
            xmlUrlSb.append("&user_loggedsession=");
            xmlUrlSb.append(SeriesActivity.sessionId);
            xmlUrl = xmlUrlSb.toString();
        }
        String xmlResponse = xmlFetcher.fetchUrl(xmlUrl);
        // Stored on the activity because onPostExecute compares it with "session failed" once the
        // background work ends.
        activity.xml = xmlResponse;
        Log.e("XML", activity.xml);
        Document doc = null;
        try {
            doc = xmlFetcher.parseXml(this.activity.xml);
        } catch (DOMException e) {
        }
        if (doc != null) {
            NodeList nodeList = doc.getElementsByTagName("serie");
            for (int i = 0; i < nodeList.getLength(); i++) {
                HashMap<String, String> map = new HashMap<>();
                Element element = (Element) nodeList.item(i);
                // Most serie_ tags are stored under matching content_ keys, content_type is fixed
                // to "serie", and available_res, ep_number and has_mkv keep their tag names.
                map.put("content_type", "serie");
                map.put("content_code", xmlFetcher.getTagText(element, "serie_code"));
                map.put("content_name_en", xmlFetcher.getTagText(element, "serie_name"));
                map.put("content_youtubeid", xmlFetcher.getTagText(element, "serie_youtubeid"));
                map.put("content_director", xmlFetcher.getTagText(element, "serie_director"));
                map.put("content_actors", xmlFetcher.getTagText(element, "serie_actors"));
                map.put("content_year", xmlFetcher.getTagText(element, "serie_year"));
                map.put("content_studio", xmlFetcher.getTagText(element, "serie_studio"));
                map.put("content_rating", xmlFetcher.getTagText(element, "serie_rating"));
                map.put("content_poster", xmlFetcher.getTagText(element, "serie_poster"));
                map.put("content_background", xmlFetcher.getTagText(element, "serie_background"));
                map.put("content_imdbrating", xmlFetcher.getTagText(element, "serie_imdbrating"));
                map.put("content_country", xmlFetcher.getTagText(element, "serie_country"));
                map.put("content_audio", xmlFetcher.getTagText(element, "serie_audio"));
                map.put("content_subtitles", xmlFetcher.getTagText(element, "serie_subtitles"));
                map.put("content_description", xmlFetcher.getTagText(element, "serie_description"));
                map.put("available_res", xmlFetcher.getTagText(element, "available_res"));
                map.put("content_seasons", xmlFetcher.getTagText(element, "serie_seasons"));
                map.put("content_tags", xmlFetcher.getTagText(element, "serie_tags"));
                map.put("ep_number", xmlFetcher.getTagText(element, "ep_number"));
                map.put("has_mkv", xmlFetcher.getTagText(element, "has_mkv"));
                this.items.add(map);
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        activity.seriesGrid.setVisibility(View.VISIBLE);
        // The adapter is set before the outcome is known, so the grid gets one even in the cases
        // that hide it next.
        AdapterView adapterView = activity.seriesGrid;
        ContentRowAdapter adapter = new ContentRowAdapter(activity, items, 2);
        adapterView.setAdapter(adapter);
        // A "session failed" reply takes the logout path no matter what the list holds; only a
        // non-failed reply with no rows shows the no-data view.
        if (items.size() != 0 && !activity.xml.equals("session failed")) {
            activity.seriesGrid.setVisibility(View.VISIBLE);
            activity.noDataView.setVisibility(View.GONE);
        } else if (activity.xml.equals("session failed")) {
            SeriesActivity activity = this.activity;
            Objects.requireNonNull(activity);
            // Logs out on the thread pool, opens MainActivity through the static instance, and
            // finishes both this screen and HomeActivity when one exists.
            new SeriesLogoutTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
            Intent intent = new Intent(SeriesActivity.instance, MainActivity.class);
            SeriesActivity.instance.startActivity(intent);
            Toast.makeText(SeriesActivity.instance, "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();
            this.activity.finish();
            if (HomeActivity.instance != null) HomeActivity.instance.finish();
        } else {
            activity.seriesGrid.setVisibility(View.GONE);
            activity.noDataView.setVisibility(View.VISIBLE);
        }
        // The listeners are attached and the loader hidden in every outcome, including after
        // finish has been called.
        activity.seriesGrid.setOnItemClickListener(new ItemClickHandler2(this, this.items, 5));
        activity.seriesGrid.setOnItemSelectedListener(new EmptyItemSelectedListener());
        activity.loader.setVisibility(View.GONE);
    }

    public SeriesLoadTask(SeriesActivity seriesActivity, String str, ArrayList arrayList) {
        this.activity = seriesActivity;
        this.category = str;
        this.items = arrayList;
    }
}
