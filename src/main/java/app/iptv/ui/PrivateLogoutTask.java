/*
 * Sends the logout request for PrivateActivity's static session on a worker thread and then logs
 * it; the reply is discarded and onPostExecute adds nothing.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.PrivateActivity;
import com.uptv.v3.R;

import app.iptv.log.ApiLogger;

public final class PrivateLogoutTask extends AsyncTask {
    public final PrivateActivity activity;

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        // The session is read from the static field, not from the held activity, which is used
        // only for its resources.
        String xmlUrl = activity.getResources().getString(R.string.api_url) + "user/logout/?user_loggedsession=" + PrivateActivity.session;
        fetcher.fetchUrl(xmlUrl);
        ApiLogger.log(new StringBuilder().append(activity.getResources().getString(R.string.api_url)).append("user/logout/?user_loggedsession="), PrivateActivity.session, "callLogout");
        return null;
    }

    public PrivateLogoutTask(PrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
