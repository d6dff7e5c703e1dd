/*
 * Looks up, off the main thread, whether the content in HomeActivity.currentContentCode is a
 * favorite for the current session, then updates the activity on the main thread. The one-element
 * result array carries the answer from doInBackground to onPostExecute. onPostExecute sets
 * isFavorite and switches the hero button label between the add and remove strings.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.HomeActivity;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class FavoriteStatusTask2 extends AsyncTask {

    public final HomeActivity activity;
    public final String[] result;

    public FavoriteStatusTask2(HomeActivity activity, String[] result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Preset to "0" so that a reply that fails to parse, or one with no movie element, reads
        // as not favorite in onPostExecute.
        this.result[0] = "0";
        XmlFetcher fetcher = new XmlFetcher();
        StringBuilder sb = new StringBuilder();
        sb.append(this.activity.getResources().getString(R.string.api_url));
        sb.append("user/fav/get/vod/?movie_code=");
        sb.append(this.activity.currentContentCode);
        sb.append("&user_loggedsession=");
        sb.append(HomeActivity.sessionId);
        String url = sb.toString();
        String reponseXml = fetcher.fetchUrl(url);
        Document document = null;
        // A DOMException from parsing is swallowed, which leaves document null and keeps the "0"
        // default.
        try {
            document = fetcher.parseXml(reponseXml);
        } catch (DOMException e) {
        }
        if (document != null) {
            NodeList nodes = document.getElementsByTagName("movie");
            // Each movie element overwrites result[0], so with several elements the last one's
            // isfav wins; with none, "0" stays.
            for (int i = 0; i < nodes.getLength(); i++) {
                Element item = (Element) nodes.item(i);
                this.result[0] = fetcher.getTagText(item, "isfav");
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        // Only the exact text "0" means not favorite. Any other isfav value, such as "1", sets
        // TRUE and shows the remove label.
        if (this.result[0].equals("0")) {
            this.activity.isFavorite = Boolean.FALSE;
            this.activity.heroFavButton.setText(this.activity.getResources().getString(R.string.addfav));
            return;
        }
        this.activity.isFavorite = Boolean.TRUE;
        this.activity.heroFavButton.setText(this.activity.getResources().getString(R.string.remfav));
    }
}
