/*
 * Logs a movie-screen session out and records the request URL and session with ApiLogger.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.MovieActivity;
import com.uptv.v3.R;

import app.iptv.log.ApiLogger;

/**
 * Calls the logout endpoint for MovieActivity.session on the background thread; the response is
 * discarded and nothing runs afterwards.
 */
public final class MovieLogoutTask extends AsyncTask {

    public final MovieActivity activity;

    public MovieLogoutTask(MovieActivity movieActivity) {
        super();
        this.activity = movieActivity;
    }

    @Override
    public Object doInBackground(Object[] voidArrObj) {
        XmlFetcher fetcher = new XmlFetcher();
        
        // The session comes from the static MovieActivity.session, not from the instance held
        // here; the activity is used only for its resources.
        fetcher.fetchUrl(this.activity.getResources().getString(R.string.api_url) + "user/logout/?user_loggedsession=" + MovieActivity.session);
        // This is logged once fetchUrl returns, whatever the outcome of the request.
        ApiLogger.log(new StringBuilder().append(this.activity.getResources().getString(R.string.api_url)).append("user/logout/?user_loggedsession="), MovieActivity.session, "callLogout");
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
