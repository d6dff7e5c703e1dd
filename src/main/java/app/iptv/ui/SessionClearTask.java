/*
 * Asks the API in the background to clear the session named by LoggedAlert's static sessionId; the
 * response is discarded and onPostExecute adds nothing.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.LoggedAlert;
import com.uptv.v3.R;

public final class SessionClearTask extends AsyncTask {

    public final LoggedAlert alert;

    public SessionClearTask(LoggedAlert alert) {
        this.alert = alert;
    }

    @Override
    public final Object doInBackground(java.lang.Object[] objs)
    {
        new XmlFetcher().fetchUrl(alert.getResources().getString(R.string.api_url) + "/user/clearsession/?user_loggedsession=" + LoggedAlert.sessionId);
        return null;
    }

    @Override
    public final void onPostExecute(java.lang.Object obj)
    {
        super.onPostExecute(obj);
    }

}
