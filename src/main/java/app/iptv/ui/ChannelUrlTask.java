/*
 * Asks for a channel's play reply with quality "auto" and stores the clear_url text in the player
 * activity's lastChannel field. On the UI thread it then points the activity's video view at that
 * address. The prepared and error listeners are set after setVideoURI, and they report to
 * PlayerPreparedListener in mode 1 and to StreamErrorListener.
 */
package app.iptv.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.TvPlayerClassicActivity;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Fetches a channel's clear stream URL and hands it to the video view
public final class ChannelUrlTask extends AsyncTask {
    public final TvPlayerClassicActivity activity;
    public final String channelId;

    public ChannelUrlTask(TvPlayerClassicActivity activity, String channelId) {
        this.activity = activity;
        this.channelId = channelId;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        XmlFetcher fetcher = new XmlFetcher();
        // The channel id and static session are appended unencoded.
        String xml = fetcher.fetchUrl(activity.getResources().getString(R.string.api_url) + "tv/ch/play_v3/?q=" + "auto" + "&c=" + channelId + "&user_loggedsession=" + TvPlayerClassicActivity.session);
        Log.e("XML", String.valueOf(xml));
        Document document = null;
        try {
            // A DOMException leaves document null, so lastChannel stays "".
            document = fetcher.parseXml(xml);
        } catch (DOMException ignored) {

        }
        // A reply without a channel leaves no URL, so the previous channel's is not played again.
        activity.lastChannel = "";
        if (document != null) {
            NodeList nodeList = document.getElementsByTagName("channel");
            // Each channel element overwrites lastChannel, so the last one is played.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                activity.lastChannel = fetcher.getTagText(element, "clear_url");
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object o) {
        super.onPostExecute(o);
        Log.e("url", activity.lastChannel);
        // lastChannel is read on the UI thread after doInBackground has finished writing it.
        Uri videoUri = Uri.parse(activity.lastChannel);
        activity.videoView.setVideoURI(videoUri);
        activity.videoView.setOnPreparedListener(new PlayerPreparedListener(activity, 1));
        activity.videoView.setOnErrorListener(new StreamErrorListener(activity));

    }

}
