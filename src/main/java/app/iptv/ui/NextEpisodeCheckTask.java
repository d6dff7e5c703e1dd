/*
 * The check runs on a worker thread and fills the caller's two-slot results array. onPostExecute
 * then reloads the player, closes it with finish, or starts a new check for whatever other episode
 * value the server returned. The series code and season come from the player's intent extras CODE
 * and SEASON.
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

// Asks the server whether the next episode exists and moves the player on to it
public final class NextEpisodeCheckTask extends AsyncTask {
    public final VodPlayer2 player;

    public final String episode;
    /**
     * results[0] receives ep_result and results[1] receives ep_id; when the reply holds several
     * ep_valid elements, the last one wins.
     */
    public final String[] results;
    public NextEpisodeCheckTask(VodPlayer2 player, String episode, String[] results) {
        this.player = player;
        this.episode = episode;
        this.results = results;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        XmlFetcher fetcher = new XmlFetcher();

        String code = player.getIntent().getStringExtra("CODE");
        String season = player.getIntent().getStringExtra("SEASON");
        String xmlUrl = player.getResources().getString(R.string.api_url) + "series/get/episodes/check/?serie_code=" + code + "&season=" + season + "&episode=" + episode;
        Log.e("xmlurl", xmlUrl);
        String xml = fetcher.fetchUrl(xmlUrl);
        Log.e("xml", String.valueOf(xml));
        Document document = null;
        try {
            document = fetcher.parseXml(xml);
        } catch (DOMException ignored) {

        }
        if (document != null) {
            NodeList nodeList = document.getElementsByTagName("ep_valid");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                results[0] = fetcher.getTagText(element, "ep_result");
                results[1] = fetcher.getTagText(element, "ep_id");
            }

        }
        return null;
    }

    @Override
    public final void onPostExecute(Object o) {
        super.onPostExecute(o);
        // No ep_result (failed request, unparsable reply or no ep_valid element): the player stays
        // on its episode.
        if (results[0] == null) {
            return;
        }
        Log.e("pinresult", results[0]);
        if (results[0].equals("yes")) {
            player.episodeId = results[1];
            // When a position timer exists, it is cancelled before the player is released and
            // reloaded.
            if (player.positionTimer != null) {
                player.positionTimer.cancel();
            }
            player.resumePosition = 1;
            // player.episode must hold an integer string. It is raised by one before the data is
            // reloaded, so "5" becomes "6".
            int ep = Integer.parseInt(player.episode);
            ep += 1;
            player.episode = String.valueOf(ep);
            player.releasePlayer();
            player.loadMovieData();
        } else if (results[0].equals("no")) {
            player.finish();
        } else {
            // The player takes the episode just checked and its id, and the returned value becomes
            // the next episode to check with a fresh array. This repeats until the server answers
            // yes or no.
            player.episode = episode;
            player.episodeId = results[1];
            new NextEpisodeCheckTask(player, results[0], new String[2]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, player);
        }
    }

}
