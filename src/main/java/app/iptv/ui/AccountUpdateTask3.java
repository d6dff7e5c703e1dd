/*
 * Fetches XML from the given URL on a background thread and stores the text of the "status" tag in
 * slot 0 of the caller's results array. Then, on the UI thread, it hides the settings screen's
 * loader and shows either a confirmation or a red error message in tmErrorText. The results array
 * is the only channel between the two phases, so it needs at least one element.
 */
package app.iptv.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.melvizo.tvapp.OtherSetting;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class AccountUpdateTask3 extends AsyncTask {
    public final OtherSetting settings;
    public final String url;
    public final String[] results;

    public AccountUpdateTask3(OtherSetting settings, String url, String[] results) {
        this.settings = settings;
        this.url = url;
        this.results = results;
    }

    @Override
    public final Object doInBackground(Object[] urls) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        String updateXml = xmlFetcher.fetchUrl(url);
        Document versionDoc = null;
        try {
            versionDoc = xmlFetcher.parseXml(updateXml);
        } catch (DOMException ignored) {
        }

        if (versionDoc != null) {
            NodeList apps = versionDoc.getElementsByTagName("udata");
            // If the reply holds several udata elements, each one overwrites slot 0, so the last
            // status wins.
            for (int i = 0; i < apps.getLength(); i++) {
                Element e = (Element) apps.item(i);
                results[0] = xmlFetcher.getTagText(e, "status");
            }

        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Only the exact text "ok" counts as success; any other value takes the error branch.
        if (results[0].equals("ok")) {
            settings.loader.setVisibility(View.GONE);
            settings.tmErrorText.setText(new StringBuilder("              ").append(results[0])
                    .append(" :  Your Account has Been updated")
                    .toString());
        } else {
            settings.loader.setVisibility(View.GONE);
            settings.tmErrorText.setTextColor(Color.parseColor("red"));
            settings.tmErrorText.setText("              Sorry! : Your password cannot be used. ");
        }
    }
}
