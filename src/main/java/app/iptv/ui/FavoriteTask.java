/*
 * Sends a favourite-set request for the activity's current movie on a background thread. Then, on
 * the UI thread, it flips the activity's isFavorite flag and swaps the hero button label between
 * the add and remove strings. The fetch result is never read, so the flip happens whenever the
 * task completes.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.HomeActivity;
import com.uptv.v3.R;

public final class FavoriteTask
extends AsyncTask {
    public final String mode;
    public final HomeActivity activity;

    @Override
    public final Object doInBackground(Object[] params) {
        // currentContentCode and sessionId are read when the task runs, not when it is built, so
        // the request uses whatever the activity holds at that moment.
        new XmlFetcher().fetchUrl(this.activity.getResources().getString(R.string.api_url) + "user/fav/set/vod/?movie_code=" + activity.currentContentCode + "&mode=" + mode + "&user_loggedsession=" + HomeActivity.sessionId);
        return null;
    }

    @Override
    public final void onPostExecute(Object object) {
        super.onPostExecute(object);
        if (this.activity.isFavorite.booleanValue()) {
            this.activity.isFavorite = false;
            this.activity.heroFavButton.setText(this.activity.getResources().getString(R.string.addfav));
        } else {
            this.activity.isFavorite = true;
            this.activity.heroFavButton.setText(this.activity.getResources().getString(R.string.remfav));
        }
    }

    public FavoriteTask(HomeActivity homeActivity, String string) {
        super();
        this.activity = homeActivity;
        this.mode = string;
    }
}
