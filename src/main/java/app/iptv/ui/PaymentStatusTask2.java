/*
 * Fetches the given status address on a background thread and copies result and status from the
 * last data element into slot 0 of the caller's arrays. On the UI thread it shows them as
 * "status:result" together with the progress bar. 8000 ms later it starts PaymentSubmitTask with
 * the TrueMoney code. The submission follows the display even when the status reply had no data
 * element.
 */
package app.iptv.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.melvizo.tvapp.ActivityPay_phone;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Shows the payment status, then submits the TrueMoney code after a delay
public final class PaymentStatusTask2 extends AsyncTask {
    public final ActivityPay_phone player;
    public final String url;
    public final String[] resultTexts;
    public final String[] statusTexts;
    public final String code;
    public PaymentStatusTask2(ActivityPay_phone player, String url, String[] resultTexts, String[] statusTexts, String code) {
        this.player = player;
        this.url = url;
        this.resultTexts = resultTexts;
        this.statusTexts = statusTexts;
        this.code = code;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        XmlFetcher fetcher = new XmlFetcher();
        // The whole request address is built by the caller.
        String xml = fetcher.fetchUrl(url);
        Document document = null;
        try {
            document = fetcher.parseXml(xml);
        } catch (DOMException ignored) {

        }
        if (document != null) {
            NodeList nodeList = document.getElementsByTagName("data");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                // Each data element overwrites slot 0, so the last one is shown.
                resultTexts[0] = fetcher.getTagText(element, "result");
                statusTexts[0] = fetcher.getTagText(element, "status");

            }

        }
        return null;
    }

    @Override
    public final void onPostExecute(Object o) {
        super.onPostExecute(o);

        player.progressBar.setVisibility(View.VISIBLE);
        player.trueMoneyErrorText.setTextColor(Color.parseColor("#00CC33"));
        // If nothing was parsed, the slots keep the caller's values, and null ones print as text,
        // giving "null:null".
        player.trueMoneyErrorText.setText(statusTexts[0] + ":" + resultTexts[0]);
        player.trueMoneyErrorText.setVisibility(View.VISIBLE);
        // new Handler() binds to the looper of the thread running onPostExecute, which is the UI
        // thread, so run executes there after 8000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The session and code are appended unencoded.
                final String xmlUrl = player.getResources().getString(R.string.api_url) + "user/payment/truemoney/submit/?user_loggedsession=" + ActivityPay_phone.sessionCode + "&code=" + code;
                // A fresh one-slot array that the submit task can fill; nothing here reads it
                // afterwards.
                final String[] tmStatus = new String[1];
                PaymentSubmitTask payTrueMoneySubmit = new PaymentSubmitTask(player, xmlUrl, tmStatus);
                // THREAD_POOL_EXECUTOR lets the submission run alongside other tasks instead of
                // queueing on the serial executor.
                payTrueMoneySubmit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, player);
            }
        }, 8000);
    }

}
