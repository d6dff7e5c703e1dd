/*
 * Sends a logout request for SeriesActivity.sessionId in the background and logs the call through
 * ApiLogger; the response is not read.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.SeriesActivity;
import com.uptv.v3.R;

import app.iptv.log.ApiLogger;

public final class SeriesLogoutTask extends AsyncTask {
    public final SeriesActivity activity;

    public SeriesLogoutTask(SeriesActivity seriesActivity) {
        this.activity = seriesActivity;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        SeriesActivity seriesActivity = this.activity;
        XmlFetcher xmlFetcher = new XmlFetcher();
        xmlFetcher.fetchUrl(new StringBuilder(seriesActivity.getResources().getString(R.string.api_url)).append("user/logout/?user_loggedsession=").append(SeriesActivity.sessionId).toString());
        // The log gets a fresh builder holding only the base URL and path, with the session id
        // passed separately and callLogout as the label.
        ApiLogger.log(new StringBuilder().append(seriesActivity.getResources().getString(R.string.api_url)).append("user/logout/?user_loggedsession="), SeriesActivity.sessionId, "callLogout");
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
    }
}
