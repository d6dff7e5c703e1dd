/*
 * Asks the API whether the current series is in the user's favorites. On the UI thread it then
 * sets details.isFavorite and the favorite button's label to match. The last serie element's isfav
 * value wins.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.SerieDetails;
import com.uptv.v3.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class SerieFavoriteTask extends AsyncTask {
    public final SerieDetails details;
    public final String[] favStatus;

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        String xmlUrl = details.getResources().getString(R.string.api_url) + "user/fav/get/serie/?serie_code=" + details.serieCode + "&user_loggedsession=" + SerieDetails.sessionId;
        String xml = fetcher.fetchUrl(xmlUrl);
        // Set before parsing, so a failed parse or a response with no serie element leaves the
        // series marked not-favorite.
        favStatus[0] = "0";
        Log.e("XML", xml);
        Document doc = null;

        try {
            doc = fetcher.parseXml(xml);
        } catch (org.w3c.dom.DOMException ignored) {
        }

        if (doc != null) {
            NodeList nl = doc.getElementsByTagName("serie");

            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                favStatus[0] = fetcher.getTagText(e, "isfav");
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);

        // Any value other than "0" counts as a favorite, and the button then offers removal
        // instead of adding.
        if (favStatus[0].equals("0")) {
            details.isFavorite = false;
            details.favButton.setText(details.getResources().getString(R.string.addfav));
        } else {
            details.isFavorite = true;
            details.favButton.setText(details.getResources().getString(R.string.remfav));
        }
    }

    public SerieFavoriteTask(SerieDetails details, String[] favStatus) {
        this.details = details;
        this.favStatus = favStatus;
    }
}
