/*
 * Calls the logout endpoint for ClassicHomeActivity's static session code on a background thread
 * and logs the call under callLogout; the server's reply is discarded, and completion does nothing
 * beyond the base class.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.ClassicHomeActivity;
import com.uptv.v3.R;

import app.iptv.log.ApiLogger;

public final class ClassicLogoutTask extends AsyncTask
{

    public final ClassicHomeActivity activity;

    @Override
    public final Object doInBackground(Object[] objArr) {
        new XmlFetcher().fetchUrl(activity.getResources().getString(R.string.api_url) + "user/logout/?user_loggedsession=" + ClassicHomeActivity.sessionCode);
        // The logger receives the URL prefix and the session code as separate arguments.
        ApiLogger.log(new StringBuilder().append(activity.getResources().getString(R.string.api_url)).append("user/logout/?user_loggedsession="), ClassicHomeActivity.sessionCode, "callLogout");
        return null;
    }

    public ClassicLogoutTask(ClassicHomeActivity classicHomeActivity) {
        this.activity = classicHomeActivity;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
    }
}
