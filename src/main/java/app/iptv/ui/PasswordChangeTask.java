/*
 * Submits a password change for AccountPassActivity off the main thread and reports the server's
 * answer. The URL's query is sent as a POST body through postUrl. The result text of the
 * changepass element is written to slot 0 of the caller's holder. onPostExecute then closes the
 * activity on "ok", or shows that text as the error.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.AccountPassActivity;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PasswordChangeTask extends AsyncTask {
    public final String url;
    /**
     * Slot 0 is written in the background and read on the main thread; with no changepass element
     * it keeps the caller's value.
     */
    public final String[] resultHolder;
    public final AccountPassActivity activity;

    public PasswordChangeTask(AccountPassActivity activity, String url, String[] resultHolder) {
        this.activity = activity;
        this.url = url;
        this.resultHolder = resultHolder;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        String xml = fetcher.postUrl(this.url);
        Document doc = null;
        try {
            doc = fetcher.parseXml(xml);
        } catch (DOMException ignored) {
        }
        if (doc != null) {
            NodeList nodeList = doc.getElementsByTagName("changepass");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element node = (Element) nodeList.item(i);
                resultHolder[0] = fetcher.getTagText(node, "result");
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // anything other than "ok" is an error message to show
        if (resultHolder[0].equals("ok")) {
            activity.txtErr.setVisibility(View.INVISIBLE);
            Toast.makeText(activity.getApplicationContext(), "Password Changed", Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            activity.txtErr.setText(resultHolder[0]);
            activity.txtErr.setVisibility(View.VISIBLE);
        }
    }
}
