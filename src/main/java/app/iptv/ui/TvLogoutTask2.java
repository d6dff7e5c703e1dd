/*
 * Sends the logout request for the TV player's session on a background thread. It then hands
 * ApiLogger the URL without its session, the session itself and a call name. onPostExecute adds
 * nothing beyond the superclass call.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import app.iptv.log.ApiLogger;

import com.melvizo.tvapp.TvExoPlayerActivityNative;
import com.uptv.v3.R;

public final class TvLogoutTask2 extends AsyncTask<Object, Object, Object> {
	public final TvExoPlayerActivityNative activity;

	public TvLogoutTask2(TvExoPlayerActivityNative activity) {
		this.activity = activity;
	}

	@Override
	public final Object doInBackground(Object[] ps) {
		XmlFetcher fetcher = new XmlFetcher();
		fetcher.fetchUrl(activity.getResources().getString(R.string.api_url) + "user/logout/?user_loggedsession=" + TvExoPlayerActivityNative.session);
		ApiLogger.log(new StringBuilder(activity.getResources().getString(R.string.api_url)).append("user/logout/?user_loggedsession="), TvExoPlayerActivityNative.session, "callLogout");
		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
