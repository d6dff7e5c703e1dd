package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.RerunPlayerActivity2;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the server whether an episode is valid for the series code and season taken from the
 * activity's intent. It then moves one episode by step (+1 next, -1 previous), closes the
 * activity, or checks again.
 */
public final class RerunEpisodeCheckTask extends AsyncTask {
    public final String episode;
    public final String[] results;
    public final RerunPlayerActivity2 activity;
    public final int step;

    public RerunEpisodeCheckTask(final RerunPlayerActivity2 activity, final String episode, final String[] results) {
        this(activity, episode, results, 1);
    }

    public RerunEpisodeCheckTask(final RerunPlayerActivity2 activity, final String episode, final String[] results, final int step) {
        this.activity = activity;
        this.episode = episode;
        this.results = results;
        this.step = step;
    }

    public final Object doInBackground(final Object... params) {
        final XmlFetcher fetcher = new XmlFetcher();
        final String serie_code = this.activity.getIntent().getStringExtra("CODE");

        final String xmlUrl = this.activity.getResources().getString(R.string.api_url) + "series/get/episodes/check/?serie_code=" + serie_code + "&season=" + this.activity.getIntent().getStringExtra("SEASON") + "&episode=" + this.episode;
        Log.e("xmlurl", xmlUrl);
        final String xml = fetcher.fetchUrl(xmlUrl);
        Log.e("xml", String.valueOf(xml));
        Document document = null;
        try {
            document = fetcher.parseXml(xml);
        }
        catch (DOMException ex) {}
        if (document != null) {
            final NodeList nodes = document.getElementsByTagName("ep_valid");
            for (int i = 0; i < nodes.getLength(); ++i) {
                final Element element = (Element) nodes.item(i);

                // Only the last ep_valid element's ep_result is kept.
                this.results[0] = fetcher.getTagText(element, "ep_result");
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
        Log.e("pinresult", this.results[0]);
        if(this.results[0].equals("yes")) {
            this.activity.seqn = 1;
            // On "yes", seq must parse as an integer and moves by step, e.g. "4" becomes "5" for
            // the next episode.
            this.activity.seq = String.valueOf(Integer.valueOf(this.activity.seq) + this.step);
            this.activity.loadStream();
        }
        else if(this.results[0].equals("no")) {
            this.activity.finish();
        }
        else {
            // Any other result names the episode to check next
            this.activity.seq = this.episode;
            // The returned value becomes the episode to check, with a fresh one-slot result array.
            new RerunEpisodeCheckTask(this.activity, this.results[0], new String[1], this.step).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.activity);
        }
    }
}
