/*
 * Sends a prepared account-update URL off the main thread and shows the outcome on AccountPayBank.
 * results[0] carries the result text of the last data element from doInBackground to
 * onPostExecute. The value "ok" hides errorView, shows a toast and closes the screen; any other
 * text is shown in errorView.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.AccountPayBank;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class UpdateAccountTask extends AsyncTask {

    public final AccountPayBank bank;
    public final String url;
    public final String[] results;

    public UpdateAccountTask(AccountPayBank bank, String url, String[] results) {
        this.bank = bank;
        this.url = url;
        this.results = results;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Unlike FavoriteStatusTask2, this task does not preset results[0]. If parsing fails or no
        // data element exists, whatever the caller put there is what onPostExecute checks.
        XmlFetcher fetcher = new XmlFetcher();
        String xml = fetcher.fetchUrl(url);
        Document document = null;
        try {
            document = fetcher.parseXml(xml);
        } catch (DOMException e) {
            // ignore
        }
        if (document != null) {
            NodeList dataNodes = document.getElementsByTagName("data");
            for (int i = 0; i < dataNodes.getLength(); i++) {
                Element element = (Element) dataNodes.item(i);
                results[0] = fetcher.getTagText(element, "result");
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The match is exact and case-sensitive, so "OK" takes the error branch and is shown as
        // the error text.
        if (results[0].equals("ok")) {
            bank.errorView.setVisibility(View.INVISIBLE);
            Toast.makeText(bank.getApplicationContext(), "Your Account has Been updated", Toast.LENGTH_LONG).show();
            bank.finish();
        } else {
            bank.errorView.setText(results[0]);
            bank.errorView.setVisibility(View.VISIBLE);
        }
    }
}
