/*
 * Runs one logout request on a worker thread and logs it; nothing is returned and nothing follows
 * on the UI thread.
 */
package app.iptv.ui;

import app.iptv.log.ApiLogger;

import android.os.AsyncTask;

import com.melvizo.tvapp.MainActivity;
import com.uptv.v3.R;

// Calls the logout endpoint for the current session
public final class MainLogoutTask extends AsyncTask {
    public final MainActivity activity;

    public MainLogoutTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        XmlFetcher fetcher = new XmlFetcher();
        // The reply is not read, so a failed request goes unnoticed.
        fetcher.fetchUrl(activity.getResources().getString(R.string.api_url) + "user/logout/?user_loggedsession=" + activity.session);
        // The URL prefix and the session are handed to the logger as separate arguments.
        ApiLogger.log(new StringBuilder().append(activity.getResources().getString(R.string.api_url)).append("user/logout/?user_loggedsession="), activity.session, "callLogout");
        return null;
    }

    @Override
    public final void onPostExecute(Object o) {
        super.onPostExecute(o);
    }

}
