/*
 * Runs a two-step TrueMoney flow on the settings screen. doInBackground fetches the status URL and
 * copies result and status from each XML data element into the caller's one-slot arrays.
 * onPostExecute shows status:result in green, then eight seconds later builds the submit URL for
 * the same code and starts AccountUpdateTask3 with it. The submit step is scheduled whatever
 * status came back, since nothing here inspects it.
 */
package app.iptv.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.melvizo.tvapp.OtherSetting;
import com.uptv.v3.R;

import app.iptv.net.UrlBuilder;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Shows the TrueMoney status result, then submits the code after a delay.
public final class PaymentResultTask extends AsyncTask {

    public final OtherSetting setting;

    public final String url;

    public final String[] resultOut;

    public final String[] statusOut;

    public final String code;

    public PaymentResultTask(OtherSetting setting, String url, String[] resultOut, String[] statusOut, String code) {
        this.setting = setting;
        this.url = url;
        this.resultOut = resultOut;
        this.statusOut = statusOut;
        this.code = code;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        String xml = xmlFetcher.fetchUrl(this.url);
        Document document = null;
        try {
            document = xmlFetcher.parseXml(xml);
        } catch (DOMException ex) {
        }
        if (document != null) {
            NodeList nodeList = document.getElementsByTagName("data");
            // Each data element overwrites both slots, so the last one wins. With no element or a
            // failed parse they keep their passed values, e.g. null, and the text reads null:null.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                this.resultOut[0] = xmlFetcher.getTagText(element, "result");
                this.statusOut[0] = xmlFetcher.getTagText(element, "status");
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        this.setting.loader.setVisibility(0);
        this.setting.tmErrorText.setTextColor(Color.parseColor("#00CC33"));
        this.setting.tmErrorText.setText(this.statusOut[0] + ":" + this.resultOut[0]);
        this.setting.tmErrorText.setVisibility(0);
        // Handler() binds to the current thread's Looper. onPostExecute runs on the UI thread, so
        // the delayed submit runs there too, 8000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                PaymentResultTask task = PaymentResultTask.this;
                OtherSetting setting = task.setting;
                String code = task.code;
                String language = OtherSetting.language;
                StringBuilder builder = new StringBuilder();
                UrlBuilder.appendResource(setting, R.string.api_url, builder, "user/payment/truemoney/submit/?user_loggedsession=");
                // Session and encoded code are appended after the base URL and path, e.g. code 12
                // 34 becomes code=12%2034.
                String requestUrl = builder.append(OtherSetting.session).append("&code=").append(Uri.encode(code)).toString();
                Log.e("xmlurl", requestUrl);
                String[] results = new String[1];
                new AccountUpdateTask3(setting, requestUrl, results).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, setting);
            }
        }, 8000L);
    }
}
