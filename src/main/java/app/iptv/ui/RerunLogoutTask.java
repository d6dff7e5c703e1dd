/*
 * Same logout call as the classic screen, but for RerunActivity's static session: it requests the
 * logout endpoint in the background, logs the call under callLogout and ignores the response.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.RerunActivity;
import com.uptv.v3.R;

import app.iptv.log.ApiLogger;

public final class RerunLogoutTask extends AsyncTask {
    public final RerunActivity activity;

    @Override
    public final Object doInBackground(Object[] objArr) {
        new XmlFetcher().fetchUrl(activity.getResources().getString(R.string.api_url) + "user/logout/?user_loggedsession=" + RerunActivity.session);
        ApiLogger.log(new StringBuilder().append(activity.getResources().getString(R.string.api_url)).append("user/logout/?user_loggedsession="), RerunActivity.session, "callLogout");
        return null;
    }

    public RerunLogoutTask(RerunActivity rerunActivity) {
        this.activity = rerunActivity;
    }

    @Override
    public final void onPostExecute(Object obj) {
        // Completion does nothing beyond the base AsyncTask.
        super.onPostExecute(obj);
    }
}
