/*
 * Sends a logout request for TvActivity.session in the background and logs the call through
 * ApiLogger; the response is not read.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.TvActivity;
import com.uptv.v3.R;

import app.iptv.log.ApiLogger;

public final class TvLogoutTask extends AsyncTask {
    public final TvActivity activity;

    public TvLogoutTask(TvActivity tvActivity) {
        this.activity = tvActivity;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        xmlFetcher.fetchUrl(new StringBuilder(this.activity.getResources().getString(R.string.api_url)).append("user/logout/?user_loggedsession=").append(TvActivity.session).toString());
        // The log gets a fresh builder with the base URL and path, the session id as its own
        // argument and callLogout as the label.
        ApiLogger.log(new StringBuilder().append(this.activity.getResources().getString(R.string.api_url)).append("user/logout/?user_loggedsession="), TvActivity.session, "callLogout");
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
    }
}
