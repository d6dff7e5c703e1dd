/*
 * Logs out the session in OtherSetting_Phone.session from the settings screen in the background
 * and records the call through ApiLogger under callLogout. Unlike HomeLogoutTask, it takes its
 * activity through the constructor rather than through the execute parameters, and the response is
 * never read.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.OtherSetting_Phone;
import com.uptv.v3.R;

import app.iptv.log.ApiLogger;

public final class SettingsLogoutTask extends AsyncTask {

    public final OtherSetting_Phone settingsActivity;


    public SettingsLogoutTask(OtherSetting_Phone settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        // The session is read from the static field when the request runs, not when the task is
        // constructed.
        xmlFetcher.fetchUrl(
                this.settingsActivity.getResources().getString(R.string.api_url)
                        + "user/logout/?user_loggedsession=" + OtherSetting_Phone.session
        );
        ApiLogger.log(
                new StringBuilder()
                        .append(this.settingsActivity.getResources().getString(R.string.api_url))
                        .append("user/logout/?user_loggedsession="),
                OtherSetting_Phone.session,
                "callLogout"
        );

        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

}
