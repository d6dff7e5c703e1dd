/*
 * Loads the user summary in the chosen language on a background thread and stores the allow_tm
 * value of each packages element as a one-entry map in the caller's list. On the UI thread the
 * first entry sets up the payment screen. A value of "0" shows the card detail form, hides both
 * payment buttons and clears the static backToMenuEnabled flag. Any other value shows both buttons
 * and sets the flag.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.melvizo.tvapp.ActivityPay_phone;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Loads the user's package summary and shows or hides the TrueMoney options
public final class PackageSummaryTask2 extends AsyncTask {
    public final ActivityPay_phone activity;

    /**
     * A raw list shared with the activity; each entry is a HashMap<String, String> with the single
     * key allow_tm, added in document order.
     */
    public final ArrayList packages;
    public PackageSummaryTask2(ActivityPay_phone activity, ArrayList packages) {
        this.activity = activity;
        this.packages = packages;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        XmlFetcher fetcher = new XmlFetcher();
        // The language and session codes are static activity fields, joined unencoded.
        String xml = fetcher.fetchUrl(activity.getResources().getString(R.string.api_url) + "user/summary/?lang=" + ActivityPay_phone.languageCode + "&user_loggedsession=" + ActivityPay_phone.sessionCode);
        Log.e("XML", String.valueOf(xml));
        Document document = null;
        try {
            document = fetcher.parseXml(xml);
        } catch (DOMException ignored) {

        }
        if (document != null) {
            NodeList nodeList = document.getElementsByTagName("packages");
            // Entries are appended, not replaced, so reusing a non-empty list leaves older entries
            // in front.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element packagesElement = (Element) nodeList.item(i);
                HashMap<String, String> packagesHashmap = new HashMap<>();
                packagesHashmap.put("allow_tm", fetcher.getTagText(packagesElement, "allow_tm"));

                packages.add(packagesHashmap);
            }

        }
        return null;
    }

    @Override
    public final void onPostExecute(Object o) {
        super.onPostExecute(o);

        // A failed fetch or a reply without a packages element leaves the list empty, and the
        // screen stays as laid out.
        if (packages.isEmpty()) {
            return;
        }
        // Only the first map counts, and the test is string equality with "0", so both "1" and "2"
        // take the else branch.
        if (((HashMap) packages.get(0)).get("allow_tm").equals("0")) {
            ActivityPay_phone.backToMenuEnabled = Boolean.FALSE;
            activity.cardDetailLayout.setVisibility(View.VISIBLE);
            activity.trueMoneyButton.setVisibility(View.GONE);
            activity.cardPayButton.setVisibility(View.GONE);
        } else {
            // This branch leaves the card detail layout's visibility as it was.
            ActivityPay_phone.backToMenuEnabled = Boolean.TRUE;
            activity.trueMoneyButton.setVisibility(View.VISIBLE);
            activity.cardPayButton.setVisibility(View.VISIBLE);
        }

    }

}
