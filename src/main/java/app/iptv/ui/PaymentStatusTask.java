/*
 * Checks a payment status over HTTP, then submits the code after a pause. doInBackground fetches
 * and parses XML from url and copies the result and status text of each data element into the
 * caller's one-element arrays. onPostExecute shows status:result in green and makes the loader
 * visible. After 8000 ms it builds a submit URL from codeField and starts AccountUpdateTask.
 */
package app.iptv.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.melvizo.tvapp.AccountPayTm;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PaymentStatusTask extends AsyncTask {
    public final AccountPayTm activity;
    /**
     * One-element holder shared with the caller; index 0 is written on the background thread and
     * read in onPostExecute.
     */
    public final String[] statusOut;
    public final String[] resultOut;
    public final String url;

    public PaymentStatusTask(AccountPayTm accountPayTm, String url, String[] resultOut, String[] statusOut) {
        this.activity = accountPayTm;
        this.url = url;
        this.resultOut = resultOut;
        this.statusOut = statusOut;
    }

    @Override
    public final Object doInBackground(Object... objArr) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        String xml = xmlFetcher.fetchUrl(this.url);
        Document document = null;
        try {
            // A DOMException leaves document null, so both holders keep their earlier values,
            // which are null for new arrays.
            document = xmlFetcher.parseXml(xml);
        } catch (DOMException e) {
        }
        if (document != null) {
            NodeList nodes = document.getElementsByTagName(new StringBuilder().append("data").toString());
            // With several data elements, each pass overwrites index 0, so the last element wins.
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                this.resultOut[0] = xmlFetcher.getTagText(element, new StringBuilder().append("result").toString());
                this.statusOut[0] = xmlFetcher.getTagText(element, new StringBuilder().append("status").toString());
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        AccountPayTm accountPayTm = this.activity;
        accountPayTm.loader.setVisibility(View.VISIBLE);
        accountPayTm.errorView.setTextColor(Color.parseColor("#00CC33"));
        // StringBuilder appends a null String as null, so a failed fetch shows null:null.
        accountPayTm.errorView.setText(new StringBuilder().append(this.statusOut[0]).append(":").append(this.resultOut[0]).toString());
        accountPayTm.errorView.setVisibility(View.VISIBLE);
        // Submit the code after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // codeField is read when the delayed run fires, 8 seconds later, not when the
                // status arrived.
                AccountPayTm accountPayTm = PaymentStatusTask.this.activity;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(accountPayTm.getResources().getString(R.string.api_url)).append("user/payment/truemoney/submit/?user_loggedsession=");
                String requestUrl = stringBuilder.append(AccountPayTm.session).append("&code=").append(Uri.encode(accountPayTm.codeField.getText().toString())).toString();
                new AccountUpdateTask(accountPayTm, requestUrl, new String[1]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{accountPayTm});
            }
        }, 8000);
    }
}
