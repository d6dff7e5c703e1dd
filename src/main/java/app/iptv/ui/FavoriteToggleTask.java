/*
 * Sends the favorite set request for the movie shown in a MovieDetails screen with the given mode,
 * then flips that screen's isFavorite flag and button label once the request finishes.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.MovieDetails;
import com.uptv.v3.R;

public final class FavoriteToggleTask extends AsyncTask<Object, String, Object> {
    public final MovieDetails activity;
    public final String mode;

    public FavoriteToggleTask(MovieDetails activity, String mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Object doInBackground(Object... params) {
        XmlFetcher fetcher = new XmlFetcher();
        // The response is discarded. The movie code, mode and static session go into the query
        // string as they are, with no encoding.
        fetcher.fetchUrl(activity.getResources().getString(R.string.api_url) + "user/fav/set/vod/?movie_code=" + activity.movieCode + "&mode=" + mode + "&user_loggedsession=" + MovieDetails.session);
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The toggle ignores what the server answered. True becomes false and shows the add label;
        // false becomes true and shows the remove label.
        if (activity.isFavorite) {
            activity.isFavorite = false;
            activity.favButton.setText(activity.getResources().getString(R.string.addfav));
            return;
        }
        activity.isFavorite = true;
        activity.favButton.setText(activity.getResources().getString(R.string.remfav));
    }
}
