/*
 * Runs one session check for ShortcutsActivity and acts on the answer. The background step calls
 * the keepalive endpoint with MainActivity.appVersion and ShortcutsActivity.session, parses the
 * XML and writes the "result" text of the sdata element into the caller's results array.
 * onPostExecute then reads that same slot on the UI thread. The caller owns results and must pass
 * an array with at least one slot; its first entry is the value used when the reply has no sdata
 * element or cannot be parsed. The teardown order is timer, logout, HomeActivity, then a new
 * MainActivity, then this activity.
 */
package app.iptv.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.ShortcutsActivity;
import com.uptv.v3.R;

import java.util.Timer;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks the session with the server. Anything but "ok" logs the user out and returns to
 * MainActivity.
 */
public final class ShortcutsKeepAliveTask extends AsyncTask
{
    public final ShortcutsActivity activity;
    /**
     * Only index 0 is ever read or written; the array is shared with the caller rather than
     * copied.
     */
    public final String[] results;

    public ShortcutsKeepAliveTask(ShortcutsActivity activity, String[] results) {
        this.activity = activity;
        this.results = results;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        Document doc = null;
        XmlFetcher fetcher = new XmlFetcher();
        String response = fetcher.fetchUrl(activity.getResources().getString(R.string.api_url) + "user/keepalive/?appversion="+ MainActivity.appVersion + "&user_loggedsession=" + ShortcutsActivity.session);
        try {
            // A DOMException leaves doc null, so the loop is skipped and results[0] is left as it
            // was.
            doc = fetcher.parseXml(response);
        }
        catch ( DOMException ex ) {
        }
        if (doc != null) {
            NodeList nl = doc.getElementsByTagName("sdata");
            for (int i = 0; i <nl.getLength(); i++ ) {
                Element e = (Element)nl.item(i);
                // The last sdata element wins. With no usable reply, results[0] keeps the caller's
                // value.
                this.results[0] = fetcher.getTagText(e, "result");
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        try {
            // A null results[0] throws into the catch below, so nothing is torn down.
            if (!results[0].equals("ok")) {
                Toast.makeText(
                        activity.getApplicationContext(),
                        "Session Expired, please log in again",
                        Toast.LENGTH_LONG).show();
                // The shared refresh timer is stopped before logout. It may be null if it was
                // never started.
                final Timer refreshTimer = ShortcutsActivity.refreshTimer;
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                activity.logout();
                // HomeActivity.instance is null when the modern home was never opened.
                if (HomeActivity.instance != null) HomeActivity.instance.finish();
                final Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
        catch (Exception e) {
            // Any exception is only printed, including the one from a null results[0], so the user
            // stays on the current screen with nothing torn down.
            System.out.println("Error " + e.getMessage());
        }

    }


}
