/*
 * A yes answer makes the player step back one episode and reload. doInBackground fills the
 * two-slot results array from the ep_valid reply, and onPostExecute acts on it on the UI thread,
 * writing the player's episode, episodeId and resumePosition fields.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.VodPlayer2;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the server whether an episode exists for the intent's CODE and SEASON. Depending on the
 * answer it reloads, closes the player, or checks again with the episode the server returns.
 */
public final class PreviousEpisodeCheckTask extends AsyncTask {

    public final VodPlayer2 player;
    /**
     * This is the episode number sent in the request; it is not the value stepped back on a yes
     * answer.
     */
    public final String episode;
    public final String[] results;
    public PreviousEpisodeCheckTask(VodPlayer2 player, String episode, String[] results) {
        this.player = player;
        this.episode = episode;
        this.results = results;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        // CODE and SEASON are read from the player's intent on the worker thread and sent without
        // encoding.
        String serieCode = player.getIntent().getStringExtra("CODE");
        String checkURL = player.getResources().getString(R.string.api_url) + "series/get/episodes/check/?serie_code=" + serieCode + "&season=" + player.getIntent().getStringExtra("SEASON") + "&episode=" + episode;
        Log.e("xmlurl", checkURL);
        String xml = xmlFetcher.fetchUrl(checkURL);
        Document doc = null;
        try {
            doc = xmlFetcher.parseXml(xml);
        } catch (DOMException ignored) {
        }

        if (doc != null) {
            NodeList nl = doc.getElementsByTagName("ep_valid");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                // results[0] is "yes", "no" or another episode value, and results[1] is the
                // episode id. The last ep_valid element wins.
                results[0] = xmlFetcher.getTagText(e, "ep_result");
                results[1] = xmlFetcher.getTagText(e, "ep_id");
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        // Runs on the UI thread after doInBackground, so the player's fields are written only
        // here.
        super.onPostExecute(result);
        // A failed fetch or a reply without an ep_valid element leaves results[0] null; the
        // player then stays on its episode.
        if (this.results[0] == null) {
            return;
        }
        if (this.results[0].equals("yes")) {
            player.episodeId = results[1];
            // When a position timer exists, it is cancelled before the player is released and
            // reloaded.
            if (player.positionTimer != null) {
                player.positionTimer.cancel();
            }
            player.resumePosition = 1;
            // player.episode must hold an integer string and is stepped back by one before
            // loadMovieData. For example, "5" becomes "4".
            player.episode = String.valueOf(Integer.parseInt(player.episode) - 1);
            // releasePlayer runs before loadMovieData, and both run after episode and episodeId
            // are already set.
            player.releasePlayer();
            player.loadMovieData();
        } else if (this.results[0].equals("no")) {
            // A no answer closes the player activity.
            player.finish();
        } else {
            // The player's episode becomes the one just checked before the next check starts.
            player.episode = episode;
            player.episodeId = results[1];
            // Any other answer becomes the next episode to check, with a fresh array. This repeats
            // until the server answers yes or no.
            new PreviousEpisodeCheckTask(player, results[0], new String[2]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, player);
        }
    }
}
