/*
 * Sends a favorite request for one channel code with the home session id, reads back the server's
 * favresult and reports it in a toast. doInBackground stores the result in slot 0 of the caller's
 * results array, and onPostExecute reads that slot on the UI thread, so the array must have at
 * least one element.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melvizo.tvapp.HomeActivity;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ChannelFavoriteTask extends AsyncTask {
    public final String channelCode;
    public final String[] results;
    public final HomeActivity activity;

    public ChannelFavoriteTask(final HomeActivity activity, final String channelCode, final String[] results) {
        this.activity = activity;
        this.channelCode = channelCode;
        this.results = results;
    }

    public final Object doInBackground(final Object... params) {
        final XmlFetcher fetcher = new XmlFetcher();
        final String xmlUrl = this.activity.getResources().getString(R.string.api_url) + "tv/fav/?channel_code=" + this.channelCode + "&user_loggedsession=" + HomeActivity.sessionId;
        final String s = fetcher.fetchUrl(xmlUrl);
        Document document = null;
        try {
            document = fetcher.parseXml(s);
        }
        catch (DOMException ex) {}
        if (document != null) {
            final NodeList elementsByTagName = document.getElementsByTagName("favaction");
            for (int i = 0; i < elementsByTagName.getLength(); ++i) {
                final Element element = (Element) elementsByTagName.item(i);

                // Each favaction element overwrites slot 0, so the last one in the reply decides
                // the message.
                this.results[0] = fetcher.getTagText(element, "favresult");
            }
        }
        return null;
    }

    public final void onPostExecute(final Object o) {
        super.onPostExecute(o);
        // "add" gives the added message and any other value the removed one. Both toasts take
        // HomeActivity.instance as context, not the activity field.
        if(this.results[0].equals("add")) {
            Toast.makeText(HomeActivity.instance, "Channel Added to Favorites", Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(HomeActivity.instance, "Channel Removed to Favorites", Toast.LENGTH_LONG).show();
        }
    }
}
