/*
 * Sends the logout request for the home screen's session in the background and records the call
 * through ApiLogger. The response is fetched but never read, so the task hands nothing back to the
 * UI.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.uptv.v3.R;

import app.iptv.log.ApiLogger;

public final class HomeLogoutTask extends AsyncTask {

    @Override
    public final Object doInBackground(Object[] params) {
        // params[0] is the HomeMenu whose screen started the task.
        XmlFetcher xmlFetcher = new XmlFetcher();
        // The session is read from the static HomeMenu.sessionId when the request runs, not when
        // the task is created.
        xmlFetcher.fetchUrl(
                ((HomeMenu) params[0]).activity.getResources().getString(R.string.api_url)
                        + "user/logout/?user_loggedsession=" + HomeMenu.sessionId
        );
        // The URL prefix and the session are passed to the logger separately, under the call name
        // callLogout.
        ApiLogger.log(
                new StringBuilder()
                        .append(((HomeMenu) params[0]).activity.getResources().getString(R.string.api_url))
                        .append("user/logout/?user_loggedsession="),
                HomeMenu.sessionId,
                "callLogout"
        );
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

}
