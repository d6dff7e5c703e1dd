/*
 * Runs a content search for one query in the background, collects one string map per scontent
 * element into the caller's results list, then shows that list in the search screen's results
 * grid. The request carries the static language code and session of SearchActivity. onPostExecute
 * binds a ContentRowAdapter of type 2, whose row code reads content_type, content_code,
 * content_runtime, content_lastpos, tag1 and content_name_en from these maps. It then routes item
 * clicks to ItemClickDispatcher, hides the loader and shows a toast when the list is empty.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melvizo.tvapp.SearchActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class SearchTask extends AsyncTask {


    /**
     * This is the start index of the loop over scontent elements.
     */
    public static final int DEFAULT_VALUE = 0;
    public final SearchActivity activity;
    public final String query;
    /**
     * Maps are appended to this caller-owned list and it is not cleared, so entries already in it
     * are shown along with the new ones.
     */
    public final ArrayList results;

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        String xml = xmlFetcher.fetchUrl(
                this.activity.getResources().getString(R.string.api_url)
                        + "search/?lang=" + SearchActivity.languageCode
                        + "&searchfor=" + this.query
                        + "&user_loggedsession=" + SearchActivity.sessionId
        );
        Document doc = null;


        /**
         * for debugging purpose; the session token is left out of the log
         */
        Log.e("XMLURL", this.activity.getResources().getString(R.string.api_url)
                + "search/?lang=" + SearchActivity.languageCode
                + "&searchfor=" + this.query
                + "&user_loggedsession=");
        Log.e("XML", String.valueOf(xml));

        try {
            doc = xmlFetcher.parseXml(xml);
        } catch (DOMException de) {
        }

        // A null document, or a DOMException from parsing, adds nothing, and if the list was empty
        // the search ends in the no-results toast.
        if (doc != null) {

            NodeList nl = doc.getElementsByTagName("scontent");
            for (int i = DEFAULT_VALUE; i < nl.getLength(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                Element e = (Element) nl.item(i);
                map.put("content_type", xmlFetcher.getTagText(e, "content_type"));
                map.put("content_code", xmlFetcher.getTagText(e, "content_code"));
                map.put("content_poster", xmlFetcher.getTagText(e, "content_poster"));
                map.put("content_background", xmlFetcher.getTagText(e, "content_background"));
                map.put("content_name_en", xmlFetcher.getTagText(e, "content_name_en"));
                map.put("content_youtubeid", xmlFetcher.getTagText(e, "content_youtubeid"));
                map.put("content_director", xmlFetcher.getTagText(e, "content_director"));
                map.put("content_actors", xmlFetcher.getTagText(e, "content_actors"));
                map.put("content_year", xmlFetcher.getTagText(e, "content_year"));
                map.put("content_studio", xmlFetcher.getTagText(e, "content_studio"));
                map.put("content_runtime", xmlFetcher.getTagText(e, "content_runtime"));
                map.put("content_rating", xmlFetcher.getTagText(e, "content_rating"));
                map.put("content_imdbrating", xmlFetcher.getTagText(e, "content_imdbrating"));
                map.put("content_country", xmlFetcher.getTagText(e, "content_country"));
                map.put("content_audio", xmlFetcher.getTagText(e, "content_audio"));
                map.put("content_subtitles", xmlFetcher.getTagText(e, "content_subtitles"));
                map.put("content_description", xmlFetcher.getTagText(e, "content_description"));
                map.put("content_available_res", xmlFetcher.getTagText(e, "content_available_res"));
                map.put("content_tags", xmlFetcher.getTagText(e, "content_tags"));
                // content_lastpos is read as milliseconds and content_runtime as minutes by the
                // type 2 row, where the text 0 or NA turns the progress bar off.
                map.put("content_lastpos", xmlFetcher.getTagText(e, "content_lastpos"));

                map.put("have_package", xmlFetcher.getTagText(e, "have_package"));
                map.put("content_seasons", xmlFetcher.getTagText(e, "content_seasons"));
                map.put("has_mkv", xmlFetcher.getTagText(e, "has_mkv"));
                // tag1 drives the quality badges on movie rows of the type 2 layout.
                map.put("tag1", xmlFetcher.getTagText(e, "tag1"));
                this.results.add(map);
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);

        activity.resultsGrid.setVisibility(View.VISIBLE);
        activity.resultsGrid.setFocusable(false);
        activity.resultsGrid.setFocusable(false);


        // Type 2 selects ContentRowAdapter's mixed content layout, which branches on content_type
        // for each row.
        ContentRowAdapter adapter = new ContentRowAdapter(
                this.activity,
                this.results,
                2
        );
        activity.resultsGrid.setAdapter(adapter);


        activity.resultsGrid.setOnItemClickListener(
                new ItemClickDispatcher(this, this.results, 1)
        );


        AdapterView.OnItemSelectedListener dummyListener =
                new app.iptv.ui.EmptyItemSelectedListener();
        // This replaces any earlier selection listener on the grid with one that does nothing.
        activity.resultsGrid.setOnItemSelectedListener(dummyListener);

        activity.loader.setVisibility(View.GONE);

        // The check comes after binding, so the grid is already visible when the toast appears,
        // and the query is quoted in the message.
        if (this.results.size() < 1) {
            Toast.makeText(
                    this.activity.getApplicationContext(),
                    new StringBuilder("No Results Found for \"")
                            .append(this.query)
                            .append("\" ")
                            .toString(),
                    Toast.LENGTH_LONG
            ).show();
        }


    }

    public SearchTask(SearchActivity activity, String query, ArrayList results) {
        this.activity = activity;
        this.query = query;
        this.results = results;
    }
}
