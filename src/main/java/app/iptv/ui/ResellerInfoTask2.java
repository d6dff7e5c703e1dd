/*
 * Loads the reseller contact for the logged-in user and shows it on the settings screen.
 * doInBackground builds the request with UrlBuilder from the api_url resource and the session,
 * then parses the XML reply. It writes the contact text of the agent elements into slot 0 of the
 * caller's array, and onPostExecute puts that slot into the resellerContact view.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.OtherSetting;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.iptv.net.UrlBuilder;

public final class ResellerInfoTask2 extends AsyncTask {
    public final OtherSetting setting;
    public final String[] contacts;

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        StringBuilder builder = new StringBuilder();
        UrlBuilder.appendResource(this.setting, R.string.api_url, builder, "user/reseller_info/?user_loggedsession=");
        String xml = fetcher.fetchUrl(builder.append(OtherSetting.session).toString());
        Log.e("XML", xml);
        Document doc = null;

        try {
            doc = fetcher.parseXml(xml);
        } catch (DOMException e) {
        }
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("agent");
            for(int i=0; i< nodes.getLength(); ++i) {
                Element element = (Element)nodes.item(i);
                // With several agents, the last contact overwrites the earlier ones. With none,
                // slot 0 keeps whatever the caller stored, and that is what gets shown.
                this.contacts[0] = fetcher.getTagText(element, "contact");
            }
        }
         return null;
    }

    public ResellerInfoTask2(OtherSetting setting, String[] contacts) {
        this.setting = setting;
        this.contacts = contacts;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        this.setting.resellerContact.setText(this.contacts[0]);
    }
}
