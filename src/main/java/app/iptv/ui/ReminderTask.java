/*
 * Builds a reminder request from the api_url resource, the programme time, description, channel
 * code and name, and the player's static session. It fetches the request in the background and
 * logs the URL and the reply, then shows a "Reminder Set" toast. The toast appears once the fetch
 * returns, whatever the reply says.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.melvizo.tvapp.TvPlayerClassicActivity;
import com.uptv.v3.R;

public final class ReminderTask extends AsyncTask {
    public final TvPlayerClassicActivity activity;
    public final String time, description, channelCode, channelName;
    public ReminderTask(TvPlayerClassicActivity activity, String time, String description, String channelCode, String channelName) {
        this.activity = activity;
        this.time = time;
        this.description = description;
        this.channelCode = channelCode;
        this.channelName = channelName;
    }
    @Override
    public final Object doInBackground(Object[] voids) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        // The log below cuts the URL at the "&user_loggedsession=" marker, so the session has to
        // stay the last parameter, or any parameters after it also vanish from the log.
        String remindURL = activity.getResources().getString(R.string.api_url) +"user/reminder/set/?epg_time="+time+"&epg_desc="+description+"&channel_code="+channelCode+"&channel_name="+channelName+"&user_loggedsession="+ TvPlayerClassicActivity.session;
        String results = xmlFetcher.fetchUrl(remindURL);
        // the session value is left out of the log
        Log.e("XMLURL", remindURL.substring(0, remindURL.indexOf("&user_loggedsession=")));
        Log.e("XML", results);
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        Toast.makeText(activity.getApplicationContext(), "Reminder Set", Toast.LENGTH_LONG).show();
    }
}
