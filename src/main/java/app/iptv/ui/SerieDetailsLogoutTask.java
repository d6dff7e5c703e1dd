/*
 * Ends the server session held in SerieDetails.sessionId by calling the logout endpoint on a
 * background thread, then passes the same URL prefix and session to ApiLogger under "callLogout".
 * The reply is thrown away, and onPostExecute adds nothing, so the screen does not change.
 */
package app.iptv.ui;

import app.iptv.log.ApiLogger;

import android.os.AsyncTask;

import com.melvizo.tvapp.SerieDetails;
import com.uptv.v3.R;

public final class SerieDetailsLogoutTask extends AsyncTask<Object, String, Object> {
    public final SerieDetails details;

    public SerieDetailsLogoutTask(SerieDetails details) {
        this.details = details;
    }

    @Override
    public final Object doInBackground(Object... params) {
        new XmlFetcher().fetchUrl(details.getResources().getString(R.string.api_url) + "user/logout/?user_loggedsession=" + SerieDetails.sessionId);
        ApiLogger.log(new StringBuilder().append(details.getResources().getString(R.string.api_url)).append("user/logout/?user_loggedsession="), SerieDetails.sessionId, "callLogout");
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
    }
}
