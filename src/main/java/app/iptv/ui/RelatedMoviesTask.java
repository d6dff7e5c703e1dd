/*
 * Works in two steps that share the items list. doInBackground requests the rel category for the
 * current language and session, turns each movie element into a map of its fields and appends it.
 * onPostExecute then hands the same list to an adapter and a click handler, and the value of
 * details.screen decides which view receives them. The language and session come from static
 * fields of MovieDetails, and the request URL is built without encoding.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.MovieDetails;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the related-movie list for a details screen on a worker thread, then binds it to the
 * tablet grid or the phone list on the UI thread.
 */
public final class RelatedMoviesTask extends AsyncTask<Void,Void, Void> {
    /**
     * The details screen supplies the intent extras, the resources and the views that are bound in
     * onPostExecute.
     */
    public final MovieDetails details;
    public final String categoryId;
    /**
     * Shared with the caller and only ever appended to, so running the task twice on the same list
     * shows every movie twice.
     */
    public final ArrayList items;

    /**
     * The list is kept by reference and filled in place; the constructor does not clear it.
     */
    public RelatedMoviesTask(final MovieDetails details, final ArrayList items) {
        this.details = details;
        // The category is fixed, so this task only ever requests the "rel" category.
        this.categoryId = "rel";
        this.items = items;
    }

    @Override
    public Void doInBackground(final Void... args) {
        // A new fetcher is made for each run, and it also parses the reply and reads tag text.
        XmlFetcher fetcher = new XmlFetcher();
        // The detail screen's intent must carry a "movie_youtubeid" extra, or this lookup fails
        // before any request is sent.
        String url = (details.getIntent().getExtras().getString("movie_youtubeid").equals("xxx") ? "" : "")+ details.getResources().getString(R.string.api_url)+"vod/get/cat/?lang="
                + MovieDetails.language + "&catid=" + this.categoryId + "&user_loggedsession="
                + MovieDetails.session;
        // The fetch and the parsing run on the worker thread, which is why the views are touched
        // only in onPostExecute.
        String xml = fetcher.fetchUrl(url);
        // The logged URL has the session value replaced with "***" so it does not reach the log.
        Log.e("XMLURL", details.getResources().getString(R.string.api_url)+"vod/get/cat/?lang="
                + MovieDetails.language + "&catid=" + this.categoryId + "&user_loggedsession=***");
        Log.e("XML", xml);
        Document doc = null;
        try {
            // A DOMException leaves doc null, which skips parsing and binds an empty list.
            doc = fetcher.parseXml(xml);
        } catch (DOMException ignored) {
        }

        // When there is no document, no items are added, and onPostExecute still binds the list as
        // it is.
        if (doc != null) {

            // Only movie elements are read; any other elements in the reply are ignored.
            NodeList nodeList = doc.getElementsByTagName("movie");

            // looping through all movies nodes <movie>
            for (int i = 0; i < nodeList.getLength(); i++) {

                // creating new HashMap
                HashMap<String, String> map = new HashMap<>();
                // A fresh map is made for each movie, so the maps in items never share entries.
                Element e = (Element) nodeList.item(i);
                // adding each child node to HashMap key => value

                map.put("movie_code", fetcher.getTagText(e, "movie_code"));
                // Each key is the name of the tag its value was read from.
                map.put("movie_name_en",
                        fetcher.getTagText(e, "movie_name_en"));
                // When the screen was opened with "xxx", every related item also gets "xxx", so
                // the marker carries over to the next details screen.
                if (details.getIntent().getExtras().getString("movie_youtubeid").equals("xxx") ) {
                    // The tag value is not read in this case.
                    map.put("movie_youtubeid","xxx");
                } else {
                    map.put("movie_youtubeid",
                            fetcher.getTagText(e, "movie_youtubeid"));
                }
                map.put("movie_director",
                        fetcher.getTagText(e, "movie_director"));
                map.put("movie_actors", fetcher.getTagText(e, "movie_actors"));
                map.put("movie_year", fetcher.getTagText(e, "movie_year"));
                map.put("movie_studio", fetcher.getTagText(e, "movie_studio"));
                map.put("movie_runtime",
                        fetcher.getTagText(e, "movie_runtime"));
                map.put("movie_rating", fetcher.getTagText(e, "movie_rating"));
                map.put("movie_poster", fetcher.getTagText(e, "movie_poster"));
                map.put("movie_background",
                        fetcher.getTagText(e, "movie_background"));
                map.put("movie_imdbrating",
                        fetcher.getTagText(e, "movie_imdbrating"));
                map.put("available_res",
                        fetcher.getTagText(e, "available_res"));
                map.put("movie_description",
                        fetcher.getTagText(e, "movie_description"));
                map.put("movie_audio", fetcher.getTagText(e, "movie_audio"));
                map.put("movie_subtitles",
                        fetcher.getTagText(e, "movie_subtitles"));
                map.put("lastpos", fetcher.getTagText(e, "lastpos"));
                map.put("has_mkv", fetcher.getTagText(e, "has_mkv"));
                map.put("tag1", fetcher.getTagText(e, "tag1"));
                // adding HashMap to ArrayList
                this.items.add(map);
            }
        }
        // Returns null, because the result travels through items rather than the return value.
        return null;
    }

    @Override
    public void onPostExecute(Void args) {
        // Runs on the UI thread after doInBackground, so items is complete here.
        super.onPostExecute(args);
        // Only the exact string "tablet" picks the grid; any other value falls through to the
        // phone list.
        if (details.screen.equals("tablet")) {
            // Both branches pass the same list, so the adapter and the click handler index the
            // same entries.
            MediaListAdapter2 adapter = new MediaListAdapter2(this.details,
                    this.items, 3);
            details
                    .tabletGrid
                    .setAdapter(adapter);

            // The click handler is given this task, not the details screen.
            details.tabletGrid
                    .setOnItemClickListener(new ItemClickHandler2(
                            this, this.items, 2));

            // The grid gets two columns, while the adapter and click handler receive their own
            // mode numbers.
            details.tabletGrid.setNumColumns(2);
        } else {
            ContentRowAdapter adapter = new ContentRowAdapter(this.details,
                    this.items, 3);
            details
                    .phoneList
                    .setAdapter(adapter);

            // Here too the handler receives this task, and the phone list sets no column count.
            details.phoneList
                    .setOnItemClickListener(new ContentClickHandler(
                            this, this.items, 3));

        }

        // Focus goes back to the play button once the list is bound, so the new rows do not take
        // the initial focus.
        details.playButton.requestFocus();

    }

}
