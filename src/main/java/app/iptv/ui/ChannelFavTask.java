/*
 * Toggles a channel's favourite status on the server and reports the result with a toast.
 * doInBackground requests the favourite endpoint for the channel and session, parses the XML reply
 * and writes the favresult text into slot 0 of the caller's array. onPostExecute then reads that
 * slot on the UI thread, so the array is the only state the two steps share.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.melvizo.tvapp.TvExoPlayerActivityNative;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ChannelFavTask  extends AsyncTask {
    public final TvExoPlayerActivityNative activity;
    public final String channelCode;
    /**
     * Caller-owned holder. doInBackground fills slot 0 and onPostExecute reads it, so the caller
     * must pass an array of at least length one.
     */
    public final String[] favResult;

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        String url = activity.getResources().getString(R.string.api_url)
                + "tv/fav/?channel_code=" + this.channelCode + "&user_loggedsession=" + TvExoPlayerActivityNative.session;
        String xml = fetcher.fetchUrl(url);
        Log.e("XML", xml);
        Document doc = null;

        try {
            doc = fetcher.parseXml(xml);
        } catch (DOMException e) {
        }
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("favaction");
            int i;
            // If several favaction elements appear, each one overwrites slot 0 and the last one
            // wins. If there are none, slot 0 keeps whatever the caller put there.
            for(i = 0; i < nodes.getLength(); ++i) {
                Element element = (Element)nodes.item(i);
                this.favResult[0] = fetcher.getTagText(element, "favresult");
            }

        }

        return null;
    }

    public ChannelFavTask(TvExoPlayerActivityNative activity, String chCode, String[] resultFav) {
        this.activity = activity;
        this.channelCode = chCode;
        this.favResult = resultFav;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Any favresult other than "add" is reported as a removal.
        if (this.favResult[0].equals("add")) {
            Toast.makeText(this.activity.getApplicationContext(), "Channel Added to Favorites", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.activity.getApplicationContext(), "Channel Removed to Favorites", Toast.LENGTH_LONG).show();
        }

    }
}
