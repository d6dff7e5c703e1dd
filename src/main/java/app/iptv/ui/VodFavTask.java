/*
 * Toggles the favourite state of Tv_Home's last selected channel on the server and mirrors it in
 * the hero button. The request uses only the static channel code and session, not mode, and its
 * reply is not read. onPostExecute flips isFavorite and swaps the button label.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.Tv_Home;
import com.uptv.v3.R;

public final class VodFavTask extends AsyncTask {
    public final Tv_Home home;
    public final String mode;

    public VodFavTask(Tv_Home home, String mode) {
        this.home = home;
        this.mode = mode;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        String url = home.getResources().getString(R.string.api_url)
                + "tv/fav/?channel_code=" + Tv_Home.lastChannelCode
                + "&user_loggedsession=" + Tv_Home.session;
        fetcher.fetchUrl(url);
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Only the local flag is consulted, so each completed task inverts it. True becomes false
        // with the add label, and false becomes true with the remove label.
        if (this.home.isFavorite) {
            this.home.isFavorite = Boolean.FALSE;
            this.home.heroFavButton.setText(this.home.getResources().getString(R.string.addfav));
        } else {
            this.home.isFavorite = Boolean.TRUE;
            this.home.heroFavButton.setText(this.home.getResources().getString(R.string.remfav));
        }

    }
}
