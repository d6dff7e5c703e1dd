/*
 * Checks that the session is still valid before opening the settings screen. doInBackground
 * requests the user summary and adds a map holding the status text of each session element to the
 * caller's list. onPostExecute reads only the first map. A status of "nosession" shows a toast,
 * logs out and opens the login screen; any other status opens the tablet or phone settings screen
 * according to screenType.
 */
package app.iptv.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.OtherSetting;
import com.melvizo.tvapp.OtherSetting_Phone;
import com.melvizo.tvapp.ShortcutsActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class SessionCheckTask extends AsyncTask {
    public final ShortcutsActivity activity;
    /**
     * Caller-owned list that doInBackground appends to and onPostExecute reads afterwards on the
     * UI thread. Any entry the caller already placed in it would be read first.
     */
    public final ArrayList sessions;

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Empty when the request or parsing failed, or the reply had no session element: no
        // screen opens.
        if (sessions.isEmpty()) {
            return;
        }
        // Only the first session element decides the branch. Any status other than "nosession" is
        // treated as a valid session.
        if (((String) ((HashMap) sessions.get(0)).get("status")).equals("nosession")) {
            Toast.makeText(activity, "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();
            activity.logout();
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        } else if (this.activity.screenType.equals("tablet")) {
            // The tablet branch builds its intent with the application context, while the phone
            // branch uses the activity. Both start the screen from this activity.
            Intent intent = new Intent(this.activity.getApplicationContext(), OtherSetting.class);
            this.activity.startActivity(intent);
        } else {
            Intent intent = new Intent(this.activity, OtherSetting_Phone.class);
            this.activity.startActivity(intent);
        }

    }

    public SessionCheckTask(ShortcutsActivity activity, ArrayList sessions) {
        this.activity = activity;
        this.sessions = sessions;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        String url = activity.getResources().getString(
                R.string.api_url)
                + "user/summary/?lang=" + ShortcutsActivity.language
                + "&user_loggedsession=" + ShortcutsActivity.session;
        String xml = fetcher.fetchUrl(url);
        Document doc = null;

        try {
            doc = fetcher.parseXml(xml);
        } catch (DOMException e) {
        }
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("session");
            for (int i = 0; i < nodes.getLength(); ++i) {
                Element element = (Element) nodes.item(i);
                HashMap map = new HashMap();
                map.put("status", fetcher.getTagText(element, "status"));
                this.sessions.add(map);
            }
        }
        return null;
    }
}
