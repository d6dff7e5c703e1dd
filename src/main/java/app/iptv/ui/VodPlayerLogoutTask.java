/*
 * Sends the logout request for VodPlayer2.sessionId off the UI thread, building the URL from the
 * player's api_url resource. It then hands the same URL prefix and session to ApiLogger. The
 * server reply is dropped, and completion changes nothing.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.VodPlayer2;
import com.uptv.v3.R;

import app.iptv.log.ApiLogger;

public final class VodPlayerLogoutTask extends AsyncTask {
    public final VodPlayer2 player;

    public VodPlayerLogoutTask(VodPlayer2 player) {
        this.player = player;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        new XmlFetcher().fetchUrl(this.player.getResources().getString(R.string.api_url) + "user/logout/?user_loggedsession=" + VodPlayer2.sessionId);
        ApiLogger.log(new StringBuilder().append(this.player.getResources().getString(R.string.api_url))
                .append("user/logout/?user_loggedsession="), VodPlayer2.sessionId, "callLogout");
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
