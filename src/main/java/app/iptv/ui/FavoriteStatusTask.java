/*
 * Queries the favourite flag for one movie and reflects it on the details screen. doInBackground
 * fetches and parses the backend XML into result[0]. onPostExecute then reads that slot on the
 * main thread to set isFavorite and the button label.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.MovieDetails;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the backend whether details.movieCode is a favourite, then sets the button label and the
 * isFavorite flag to match.
 */
public final class FavoriteStatusTask extends AsyncTask<Object, Object, Object> {

    public final MovieDetails details;
    /**
     * Caller-supplied array; only slot 0 is used, so it needs at least one element.
     */
    public final String[] result;

    public FavoriteStatusTask(MovieDetails details, String[] result) {
        super();
        this.details = details;
        this.result = result;
    }

    @Override
    public Object doInBackground(Object[] params) {
        XmlFetcher backendXml = new XmlFetcher();
        String url = details.getResources().getString(R.string.api_url)
                + "user/fav/get/vod/?movie_code=" + details.movieCode
                + "&user_loggedsession=" + MovieDetails.session;
        String backendXmlString = backendXml.fetchUrl(url);
        // Because the slot defaults to "0" before parsing, a failed fetch or parse reads as not a
        // favourite.
        result[0] = "0";
        // The session token is left out of the log.
        Log.e("XMLURL", url.substring(0, url.indexOf("&user_loggedsession=")));
        Log.e("XML", backendXmlString);
        Document backendDoc = null;
        try {
            backendDoc = backendXml.parseXml(backendXmlString);
        } catch (DOMException e) {
            // leave null
        }
        if (backendDoc != null) {
            NodeList backendNodeList = backendDoc.getElementsByTagName("movie");
            for (int i = 0; i < backendNodeList.getLength(); ++i) {
                Element backendElement = (Element) backendNodeList.item(i);
                // Each movie element overwrites the slot, so when there are several, the last
                // one's isfav wins.
                result[0] = backendXml.getTagText(backendElement, "isfav");
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Any value other than "0", such as "1", counts as a favourite and shows the remove label.
        if (this.result[0].equals("0")) {
            details.isFavorite = Boolean.FALSE;
            details.favButton.setText(details.getResources().getString(R.string.addfav));
        } else {
            details.isFavorite = Boolean.TRUE;
            details.favButton.setText(details.getResources().getString(R.string.remfav));
        }
    }
}
