/*
 * Checks in the background whether the home screen's session is still accepted, and ends it on the
 * UI thread when it is not. The caller's results array carries the server's result text from
 * doInBackground to onPostExecute. Any value other than ok shows a toast, stops the refresh timer,
 * logs out and returns to MainActivity.
 */
package app.iptv.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MainActivity;
import com.uptv.v3.R;

import java.util.Timer;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class KeepAliveTask extends AsyncTask {


    public final HomeActivity homeActivity;
    /**
     * This array is shared with the caller, and only element 0 is used.
     */
    public final String[] results;

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        String xml = xmlFetcher.fetchUrl(
                this.homeActivity.getResources().getString(R.string.api_url)
                        + "user/keepalive/?appversion=" + MainActivity.appVersion
                        + "&user_loggedsession=" + HomeActivity.sessionId
        );
        Document doc = null;
        try {
            doc = xmlFetcher.parseXml(xml);
        } catch (DOMException de) {
        }

        if (doc != null) {
            NodeList nl = doc.getElementsByTagName("sdata");
            // Each sdata element overwrites results[0], so when there are several the last one's
            // result wins; when there are none, results[0] keeps whatever the caller stored.
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                this.results[0] = xmlFetcher.getTagText(e, "result");
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);

        // If results[0] is null, equals throws and the catch below only prints the message, so no
        // logout happens.
        String status = this.results[0];
        try {
            if (!status.equals("ok")) {
                Toast.makeText(
                        this.homeActivity.getApplicationContext(),
                        "Session Expired, please log in again",
                        Toast.LENGTH_LONG
                ).show();
                // Cancelling the static timer before the screens close stops its scheduled tasks
                // from running again.
                Timer refreshTimer = HomeActivity.refreshTimer;
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                this.homeActivity.logout();
                // Both the static HomeActivity.instance and this task's own activity are finished,
                // and MainActivity is started between the two.
                HomeActivity.instance.finish();
                Intent intent = new Intent(this.homeActivity.getApplicationContext(), MainActivity.class);
                this.homeActivity.startActivity(intent);
                this.homeActivity.finish();
            }
        } catch (Exception e) {
            System.out.println(new StringBuilder("Error ").append(e.getMessage()).toString());
        }
    }

    public KeepAliveTask(HomeActivity uiContext, String[] results) {
        this.homeActivity = uiContext;
        this.results = results;
    }
}
