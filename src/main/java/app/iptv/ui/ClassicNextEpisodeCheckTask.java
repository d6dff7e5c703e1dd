/*
 * Asks the series check endpoint about one episode and acts on the reply. doInBackground builds
 * the URL from the player's intent extras and this task's episode, parses the XML, and writes
 * ep_result and ep_id into the shared results array. onPostExecute then reads that array on the
 * main thread and either plays the next episode, finishes the player, or starts another task of
 * this class.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.VodPlayerClassic;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Async task that checks a series episode with the server.
 * After completion:
 *   - If results[0] == "yes": store the episode id, advance the episode number and play it
 *   - If results[0] == "no": finish the player activity
 *   - Else: re-issue the check with results[0] as the episode
 */
public final class ClassicNextEpisodeCheckTask extends AsyncTask {
    public final VodPlayerClassic activity;
    public final String episode;
    /**
     * results holds two slots: [0] is ep_result and [1] is ep_id. The background thread writes
     * them and onPostExecute reads them. A failed fetch or a reply without an ep_valid element
     * leaves results[0] null, and the player stays on its episode.
     */
    public final String[] results;

    /**
     * results must have at least two slots, since indexes 0 and 1 are written.
     */
    public ClassicNextEpisodeCheckTask(VodPlayerClassic activity, String episode, String[] results) {
        this.activity = activity;
        this.episode = episode;
        this.results = results;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        Document doc = null;
        XmlFetcher fetcher = new XmlFetcher();

        String code = activity.getIntent().getStringExtra("CODE");
        String api = activity.getResources().getString(R.string.api_url);
        // The series code and season come from the player's "CODE" and "SEASON" extras; only the
        // episode changes between calls.
        String path = "series/get/episodes/check/?serie_code=" + code + "&season=" + activity.getIntent().getStringExtra("SEASON") + "&episode=" + episode;
        String url = api + path;
        Log.e("xmlurl", url);

        String xmlString = fetcher.fetchUrl(url);
        Log.e("xml", String.valueOf(xmlString));

        try {
            // A parse error is swallowed, which leaves doc null and results untouched.
            doc = fetcher.parseXml(xmlString);
        } catch (DOMException e) {
        }

        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("ep_valid");

            // If several ep_valid elements arrive, the last one's values are kept.
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                results[0] = fetcher.getTagText(element, "ep_result");
                results[1] = fetcher.getTagText(element, "ep_id");
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);

        if (results[0] == null) {
            return;
        }
        Log.e("pinresult", results[0]);
        // The comparisons are exact and case-sensitive, so "Yes" falls through to the last branch.
        if (results[0].equals("yes")) {
            activity.episodeId = results[1];
            activity.playState = 1;
            // episodeNumber must parse as an integer; "4" becomes "5". Anything else throws
            // NumberFormatException.
            activity.episodeNumber = String.valueOf(Integer.valueOf(activity.episodeNumber).intValue() + 1);
            activity.playEpisode();
        } else if (results[0].equals("no")) {
            activity.finish();
        } else {
            // In this branch results[0] is taken as the next episode to check. For example, a
            // reply of "6" while checking "5" records episode 5 with its ep_id and then checks
            // episode 6.
            activity.episodeNumber = episode;
            activity.episodeId = results[1];
            // Each chained task gets a fresh results array, so its writes cannot clash with values
            // this task reads.
            ClassicNextEpisodeCheckTask newTask = new ClassicNextEpisodeCheckTask(activity, results[0], new String[2]);
            newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
        }
    }
}
