/*
 * Fetches the account's package summary for HomeActivity off the main thread and shows it in the
 * account label that fits the screen type. doInBackground writes the tablet and phone summary
 * strings into slot 0 of the two caller arrays. onPostExecute reads whichever one
 * HomeActivity.screenType calls for. On phones it also wires the navigation drawer's item listener
 * and stores the header's account text view on the activity.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melvizo.tvapp.HomeActivity;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PackageSummaryTask extends AsyncTask {
    /**
     * Single-slot holders shared with the caller; slot 0 is filled in doInBackground and read in
     * onPostExecute.
     */
    public final String[] recapTablet;
    public final String[] recapPhone;
    public final HomeActivity activity;
    public final TextView label;

    public PackageSummaryTask(HomeActivity act, String[] recapTab, String[] recapPhoneArr, TextView tv) {
        this.activity = act;
        this.recapTablet = recapTab;
        this.recapPhone = recapPhoneArr;
        this.label = tv;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        HomeActivity act = this.activity;
        String lang = HomeActivity.languageCode;
        String sess = HomeActivity.sessionId;
        XmlFetcher fetcher = new XmlFetcher();
        String url = act.getResources().getString(R.string.api_url) + "user/summary/?lang=" + lang + "&user_loggedsession=" + sess;
        String xml = fetcher.fetchUrl(url);
        Document doc = null;
        try {
            doc = fetcher.parseXml(xml);
        } catch (DOMException ignored) {
        }
        if (doc != null) {
            NodeList packages = doc.getElementsByTagName("packages");
            // If several packages elements come back, the last one's values win. If there are
            // none, slot 0 keeps what the caller put there.
            for (int i = 0; i < packages.getLength(); i++) {
                Element element = (Element) packages.item(i);
                this.recapTablet[0] = fetcher.getTagText(element, "pack_recap_v3");
                this.recapPhone[0] = fetcher.getTagText(element, "pack_recap_vertical");
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        Log.d("Nav screen", HomeActivity.screenType);
        TextView target;
        String value;
        // Any value other than "tablet" takes the phone path.
        if (HomeActivity.screenType.equals("tablet")) {
            Log.d("package", this.recapTablet[0]);
            target = this.label;
            value = this.recapTablet[0];
            target.setText(value);
        } else {
            Log.d("package", this.recapPhone[0]);
            // The phone label lives in the navigation header, reached via getHeaderView(0), so it
            // is looked up here instead of being passed in like the tablet label.
            NavigationView nav = (NavigationView) this.activity.findViewById(R.id.nav_view);
            nav.setNavigationItemSelectedListener(this.activity);
            View header = nav.getHeaderView(0);
            this.activity.accountLabel = (TextView) header.findViewById(R.id.accountText_phone_package);
            target = this.activity.accountLabel;
            value = this.recapPhone[0];
            target.setText(value);
        }
    }
}
