/*
 * Loads the episodes of one season of a series from the API in the background, stores each
 * <episode> element as a string map in the caller's list, and binds that list to the series
 * screen's episode grid. Each map also carries the serie code and season, so click handling gets
 * them with the row. After binding, a one-shot layout listener waits for the background image to
 * be measured. It then makes selection in the grid scroll the page down to the chosen episode.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.melvizo.tvapp.SerieDetails;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class EpisodeListTask extends AsyncTask<Void, Void, Void> {
    public final SerieDetails details;
    public final String season;
    /**
     * Caller-owned list that is appended to on the worker thread and read on the UI thread in
     * onPostExecute.
     */
    public final ArrayList episodes;

    public EpisodeListTask(final SerieDetails details, final String season, final ArrayList episodes) {
        this.details = details;
        this.season = season;
        this.episodes = episodes;
    }

    @Override
    public Void doInBackground(final Void... args) {
        XmlFetcher fetcher = new XmlFetcher();
        // The request is built from api_url plus the details screen's serieCode, this task's
        // season and the static session id.
        String url = details.getResources().getString(R.string.api_url)+"series/get/episodes/?serie_code="
                + this.details.serieCode + "&season=" + this.season
                + "&user_loggedsession=" + SerieDetails.sessionId;
        String xml = fetcher.fetchUrl(url);
        // The regex replaces the session value, up to the next &, with *** before logging.
        Log.e("xmlurl", url.replaceAll("user_loggedsession=[^&]*", "user_loggedsession=***"));
        Log.e("XML", xml);
        Document doc = null;
        try {
            // A DOMException is swallowed and leaves doc null, which adds no episodes.
            doc = fetcher.parseXml(xml);
        } catch (DOMException ignored) {
        }

        if (doc != null) {

            NodeList nodeList = doc.getElementsByTagName("episode");

            // looping through all episode nodes <episode>
            for (int i = 0; i < nodeList.getLength(); i++) {

                // creating new HashMap
                HashMap<String, String> map = new HashMap<>();
                Element e = (Element) nodeList.item(i);
                // adding each child node to HashMap key => value
                map.put("serie_code", this.details.serieCode);
                map.put("selected_season",  this.season);
                map.put("ep_id", fetcher.getTagText(e, "ep_id"));
                map.put("ep_number", fetcher.getTagText(e, "ep_number"));
                map.put("ep_title", fetcher.getTagText(e, "ep_title"));
                map.put("ep_subtitles",
                        fetcher.getTagText(e, "ep_subtitles"));
                map.put("ep_audios", fetcher.getTagText(e, "ep_audios"));
                map.put("ep_thumbnail",
                        fetcher.getTagText(e, "ep_thumbnail"));
                map.put("available_res",
                        fetcher.getTagText(e, "available_res"));
                map.put("episode_lastposition",
                        fetcher.getTagText(e, "episode_lastposition"));
                map.put("ep_duration", fetcher.getTagText(e, "ep_duration"));
                map.put("has_mkv",
                        fetcher.getTagText(e, "has_mkv"));

                // adding HashMap to ArrayList
                this.episodes.add(map);
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void args) {
        super.onPostExecute(args);

        // The adapter is built with the application context rather than the activity.
        MediaListAdapter2 adapter = new MediaListAdapter2(
                this.details.getApplicationContext(), this.episodes, 2);

        this.details.episodesGrid.setVisibility(View.VISIBLE);
        this.details.episodesGrid.setAdapter(adapter);
        this.details.episodesGrid
                .setOnItemClickListener(new EpisodeClickListener(
                        this, this.episodes, this.season));

        // The close button is given ActionClickListener mode 4, with this task as its owner.
        this.details.closeButton
                .setOnClickListener(new ActionClickListener(this, 4));

        ViewTreeObserver vto = this.details.backgroundImage.getViewTreeObserver();
        // The listener waits for a layout pass so the background image has a real size.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing itself first makes the listener run only once, even though later
                // layouts fire the observer again.
                EpisodeListTask.this.details.backgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = EpisodeListTask.this.details.backgroundImage.getHeight();
                int width = EpisodeListTask.this.details.backgroundImage.getWidth();
                int itemheight = width / 7;

                EpisodeListTask.this.details.episodesGrid
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View v, int position, long id) {

                                try {
                                    // The scroll target is the seasons header offset plus the
                                    // selected cell's bottom edge plus 10 px. For example, header
                                    // 300 and cell bottom 180 give 490. Any exception, such as
                                    // from a null v, is swallowed, so a failed scroll leaves the
                                    // position unchanged.
                                    int top = EpisodeListTask.this.details.seasonsHeaderTop
                                            + v.getBottom() + 10;

                                    EpisodeListTask.this.details.scrollView.scrollTo(0,
                                            top);
                                } catch (Exception ignored) {
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        });

                EpisodeListTask.this.details.episodesGrid.setExpanded(true);



            }
        });
        // The close button becomes visible at once, before the layout listener has fired.
        this.details.closeButton.setVisibility(View.VISIBLE);

    }

}
