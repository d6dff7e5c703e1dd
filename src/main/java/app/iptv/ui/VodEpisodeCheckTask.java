/*
 * Asks the server whether an episode exists for the series code and season in the player's intent,
 * then moves the player back one episode, closes it, or checks again. doInBackground fills the
 * caller's results array with ep_result in slot 0 and ep_id in slot 1, so the array needs two
 * slots, and onPostExecute reads them on the UI thread. A reply other than "yes" or "no" starts a
 * new task for the episode it names, so checks chain until a "yes", a "no" or no result.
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

public final class VodEpisodeCheckTask extends AsyncTask {
    public final String episode;
    public final String[] results;
    public final VodPlayerClassic player;

    public VodEpisodeCheckTask(final VodPlayerClassic player, final String episode, final String[] results) {
        this.player = player;
        this.episode = episode;
        this.results = results;
    }

    public final Object doInBackground(final Object... params) {
        final XmlFetcher fetcher = new XmlFetcher();
        final String serie_code = this.player.getIntent().getStringExtra("CODE");

        final String xmlUrl = this.player.getResources().getString(R.string.api_url) + "series/get/episodes/check/?serie_code=" + serie_code + "&season=" + this.player.getIntent().getStringExtra("SEASON") + "&episode=" + this.episode;
        Log.e("xmlurl", xmlUrl);
        final String xml = fetcher.fetchUrl(xmlUrl);
        Document document = null;
        try {
            document = fetcher.parseXml(xml);
        }
        catch (DOMException ex) {}
        if (document != null) {
            final NodeList nodes = document.getElementsByTagName("ep_valid");
            for (int i = 0; i < nodes.getLength(); ++i) {
                final Element element = (Element) nodes.item(i);

                // Every ep_valid element overwrites both slots, so the last element in the reply
                // decides.
                this.results[0] = fetcher.getTagText(element, "ep_result");
                this.results[1] = fetcher.getTagText(element, "ep_id");

            }
        }
        return null;
    }

    public final void onPostExecute(final Object o) {
        super.onPostExecute(o);
        // No ep_result (failed request, unparsable reply or no ep_valid element): the player stays
        // on its episode.
        if (this.results[0] == null) {
            return;
        }
        if(this.results[0].equals("yes")) {
            this.player.episodeCode = this.results[1];
            this.player.index = 1;
            // On "yes", episodeNumber must parse as an integer and drops by one, so "4" becomes
            // "3". episodeCode takes the returned ep_id before reloadEpisode runs.
            this.player.episodeNumber = String.valueOf(Integer.valueOf(this.player.episodeNumber) - 1);
            this.player.reloadEpisode();
        }
        else if(this.results[0].equals("no")) {
            this.player.finish();
        }
        else {
            // Any other result names the episode to check next
            this.player.episodeNumber = this.episode;
            this.player.episodeCode = this.results[1];
            // The chained task gets a fresh two-slot array. doInBackground does not read the
            // player passed as a parameter and takes everything from its fields.
            new VodEpisodeCheckTask(this.player, this.results[0], new String[2]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.player);
        }
    }
}
