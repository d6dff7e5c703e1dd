/*
 * Loads the user's package summary and shows it in the layout that matches the screen type.
 * doInBackground requests the same user summary endpoint as the session check and stores two recap
 * texts from the packages elements. The horizontal text goes into one caller-owned one-slot array
 * and the vertical text into another. onPostExecute shows the horizontal text in the given
 * TextView on tablets; otherwise it wires up the navigation drawer and shows the vertical text in
 * the drawer header.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.melvizo.tvapp.ShortcutsActivity;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class SummaryPackageTask extends AsyncTask {
    public final ShortcutsActivity activity;
    public final String[] recapHorizontal;
    public final String[] recapVertical;
    public final TextView packageText;

    public SummaryPackageTask(ShortcutsActivity activity, String[] recapHorizontal, String[] recapVertical, TextView packageText) {
        this.activity = activity;
        this.recapHorizontal = recapHorizontal;
        this.recapVertical = recapVertical;
        this.packageText = packageText;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        String url = activity.getResources().getString(R.string.api_url)
                + "user/summary/?lang=" + ShortcutsActivity.language
                + "&user_loggedsession=" + ShortcutsActivity.session;
        String xml = fetcher.fetchUrl(url);
        Document doc = null;
        try {
            doc = fetcher.parseXml(xml);
        } catch (DOMException e) {
        }

        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("packages");
            // Both arrays are overwritten for each packages element, so the last element supplies
            // both texts.
            for (int i = 0; i < nodes.getLength(); ++i) {
                Element element = (Element) nodes.item(i);
                this.recapHorizontal[0] = fetcher.getTagText(element, "pack_recap_v3");
                this.recapVertical[0] = fetcher.getTagText(element, "pack_recap_vertical");
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (activity.screenType.equals("tablet")) {
            this.packageText.setText(recapHorizontal[0]);
        } else {
            // The phone branch also registers the activity as the drawer's item listener and
            // stores the header TextView on the activity. Both happen every time this task
            // finishes.
            NavigationView nav_view = (NavigationView) activity.findViewById(R.id.nav_view);
            nav_view.setNavigationItemSelectedListener(activity);
            View hView_package = nav_view.getHeaderView(0);
            activity.navPackageText = (TextView) hView_package.findViewById(R.id.accountText_phone_package);
            activity.navPackageText.setText(recapVertical[0]);
        }

    }
}
