/*
 * Background logout. doInBackground sends the logout request for AccountActivity's static session
 * and then logs the request URL; onPostExecute only calls the superclass. activity supplies the
 * resources for the base URL.
 */
package app.iptv.ui;

import app.iptv.log.ApiLogger;

import android.os.AsyncTask;

import com.melvizo.tvapp.AccountActivity;
import com.uptv.v3.R;

/**
 * AsyncTask that logs the user out of this session by calling the logout API.
 */
public final class AccountLogoutTask extends AsyncTask {
    /**
     * Used only for its resources; the session comes from AccountActivity's static field.
     */
    public final AccountActivity activity;

    public AccountLogoutTask(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        XmlFetcher fetcher = new XmlFetcher();
        // This request performs the logout; its response is ignored.
        String url = activity.getResources().getString(R.string.api_url) + "user/logout/?user_loggedsession=" + AccountActivity.session;
        fetcher.fetchUrl(url);

        StringBuilder sb = new StringBuilder();
        // The URL prefix is built again without the session, and ApiLogger.log receives the prefix
        // and session separately, tagged "callLogout".
        sb.append(activity.getResources().getString(R.string.api_url)).append("user/logout/?user_loggedsession=");
        // The log line is the prefix followed by the session, which is the full request URL.
        ApiLogger.log(sb, AccountActivity.session, "callLogout");
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        // Nothing is updated on the UI thread after logout.
        super.onPostExecute(o);
    }
}
