/*
 * Sends an account update request in the background and reports the server's answer on the
 * settings screen. doInBackground fetches XML from the given URL, parses it and copies each udata
 * element's result text into results[0], an array the caller creates and passes in. onPostExecute
 * then runs on the UI thread: the value "ok" hides the error text, shows a toast and closes the
 * screen, and any other value is shown as the error message.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.OtherSetting;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class AccountUpdateTask2 extends AsyncTask {
    public final OtherSetting setting;
    public final String url;
    public final String[] results;

    public AccountUpdateTask2(OtherSetting setting, String url, String[] results) {
        this.setting = setting;
        this.url = url;
        this.results = results;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        String xml = fetcher.fetchUrl(this.url);
        Document doc = null;
        try {
            doc = fetcher.parseXml(xml);
        } catch (DOMException e) {
            doc = null;
        }
        if (doc != null) {
            NodeList els = doc.getElementsByTagName("udata");
            // Each udata element overwrites results[0], so with several elements only the last
            // one's result reaches onPostExecute.
            for (int i = 0; i < els.getLength(); i++) {
                Element el = (Element) els.item(i);
                this.results[0] = fetcher.getTagText(el, "result");
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (this.results[0].equals("ok")) {
            this.setting.cardErrorText.setVisibility(View.INVISIBLE);
            Toast.makeText(this.setting.getApplicationContext(), "Your Account has Been updated", Toast.LENGTH_LONG).show();
            this.setting.finish();
            return;
        }
        this.setting.cardErrorText.setText(this.results[0]);
        this.setting.cardErrorText.setVisibility(View.VISIBLE);
    }

}
