/*
 * Sends the logout request for the other-settings screen's session on a background thread and then
 * logs the call. Nothing further happens on the main thread.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import app.iptv.log.ApiLogger;
import app.iptv.net.UrlBuilder;

import com.melvizo.tvapp.OtherSetting;
import com.uptv.v3.R;

public final class OtherLogoutTask extends AsyncTask<Object, Object, Object> {
	public final OtherSetting activity;

	public OtherLogoutTask(OtherSetting activity) {
		this.activity = activity;
	}

	@Override
	public final Object doInBackground(Object[] ps) {
		XmlFetcher fetcher = new XmlFetcher();
		StringBuilder sb = new StringBuilder();
        UrlBuilder.appendResource(activity, R.string.api_url, sb, "user/logout/?user_loggedsession=");
        sb.append(OtherSetting.session);
		fetcher.fetchUrl(sb.toString());
		// A fresh builder holds the URL without the session, which ApiLogger receives as a
		// separate argument.
		sb = new StringBuilder();
        UrlBuilder.appendResource(activity, R.string.api_url, sb, "user/logout/?user_loggedsession=");
		ApiLogger.log(sb, OtherSetting.session, "callLogout");
		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
