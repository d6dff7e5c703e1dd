/*
 * Fetches XML from the given URL in the background and keeps the text of the "result" tag in slot
 * 0 of the caller's results array. On the UI thread it either confirms with a toast and closes
 * ActivityPay_phone, or shows the returned text in cardErrorText.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.ActivityPay_phone;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PayPhoneUpdateTask extends AsyncTask {
    public final ActivityPay_phone activity;
    public final String url;
    public final String[] results;
    public PayPhoneUpdateTask(ActivityPay_phone activity, String url, String[] results) { this.activity = activity; this.url = url; this.results = results; }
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
            // Each udata element overwrites slot 0, so the last one's result wins.
            for (int i = 0; i < apps.getLength(); i++) {
                Element e = (Element) apps.item(i);
                results[0] = xmlFetcher.getTagText(e, "result");
            }
        }
        return null;
    }
    
    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Only the exact text "ok" counts as success; on any other value, the reply itself becomes
        // the error message.
        if (results[0].equals("ok")) {
            activity.cardErrorText.setVisibility(View.INVISIBLE);
            Toast.makeText(activity.getApplicationContext(), "Your Account has Been updated", Toast.LENGTH_LONG).show();
            // The toast uses the application context, so it stays on screen after finish closes
            // the activity.
            activity.finish();
        } else {
            activity.cardErrorText.setText(results[0]);
            activity.cardErrorText.setVisibility(View.VISIBLE);
        }
    }
}
