/*
 * Fetches a replay stream address for a channel and hands it to the rerun player's video view.
 * doInBackground builds the request from the start time in the activity's intent, a fixed duration
 * and quality, the channel code and the session. It stores the clear_url from the reply in the
 * activity's lastChannel field. onPostExecute reads that field on the UI thread, sets it as the
 * video URI and attaches the prepared and error listeners.
 */
package app.iptv.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.RerunPlayerActivity;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RerunStreamTask extends AsyncTask {
    public final RerunPlayerActivity activity;
    public final String quality = "auto";
    public final String channelCode;
    public RerunStreamTask(RerunPlayerActivity activity, String channelCode) {
        this.activity = activity;
        this.channelCode = channelCode;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        String start_time = this.activity.getIntent().getStringExtra("start_time");
        // The duration is fixed for every request; only start_time comes from the caller's intent.
        String duration = "10800";
        String url = activity.getResources().getString(R.string.api_url) + "tv/ch/play_v3/?rerun=1&start_time="
                + start_time + "&duration="
                + duration + "&q="
                + this.quality + "&c="
                + this.channelCode + "&user_loggedsession="
                + RerunPlayerActivity.session;
        String xml = fetcher.fetchUrl(url);
        Log.e("XML", xml);

        Document doc = null;

        try {
            doc = fetcher.parseXml(xml);
        } catch (DOMException e) {
        }

        if (doc != null) {

            NodeList nodes = doc.getElementsByTagName("channel");
            // If the reply has several channel elements, the last clear_url wins. With none,
            // lastChannel keeps its previous value, and that value is what gets played.
            for(int i=0; i< nodes.getLength(); ++i) {
                Element element = (Element)nodes.item(i);
                this.activity.lastChannel =fetcher.getTagText(element, "clear_url");
            }

        }

        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        Log.e("url", this.activity.lastChannel);
        RerunPlayerActivity activity = this.activity;
        Uri videoUri = Uri.parse(activity.lastChannel);
        // The prepared and error listeners are attached after the URI is set, and both receive the
        // same activity.
        activity.videoView.setVideoURI(videoUri);
        activity.videoView.setOnPreparedListener(new RerunPreparedListener(activity));
        activity.videoView.setOnErrorListener(new PlayerErrorListener(activity));
    }
}
