/*
 * The caller supplies the complete request URL, so this task adds no parameters. The worker thread
 * only fetches the reply and reads one status value, and all view changes happen in onPostExecute.
 */
package app.iptv.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.ActivityPay_phone;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Submits the TrueMoney code for the phone payment screen: fetches url and reads the status of the
 * udata element into results[0]. "ok" shows a toast and closes the screen; anything else is shown
 * in red under the TrueMoney form.
 */
public final class PaymentSubmitTask extends AsyncTask {
    public final ActivityPay_phone activity;
    public final String url;
    /**
     * This one-slot array is shared with the caller, and results[0] keeps its previous value when
     * the reply has no udata element.
     */
    public final String[] results;

    public PaymentSubmitTask(ActivityPay_phone activity, String url, String[] results) {
        this.activity = activity;
        this.url = url;
        this.results = results;
    }

    @Override
    public final Object doInBackground(Object[] urls) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        String submitXml = xmlFetcher.fetchUrl(url);
        Document document = null;
        try {
            document = xmlFetcher.parseXml(submitXml);
        } catch (DOMException ignored) {
        }

        if (document != null) {
            NodeList nodes = document.getElementsByTagName("udata");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                // When the reply holds several udata elements, the last status wins.
                results[0] = xmlFetcher.getTagText(e, "status");
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The progress bar is hidden for both outcomes.
        activity.progressBar.setVisibility(View.GONE);
        // Written as "ok".equals so that a null status, from a failed fetch or parse, takes the
        // error branch instead of throwing.
        if ("ok".equals(results[0])) {
            Toast.makeText(activity.getApplicationContext(), "Your Account has Been updated", Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            // Color.parseColor accepts named colours such as "red".
            activity.trueMoneyErrorText.setTextColor(Color.parseColor("red"));
            activity.trueMoneyErrorText.setText("Sorry! : Your code cannot be used.");
            activity.trueMoneyErrorText.setVisibility(View.VISIBLE);
        }
    }
}
