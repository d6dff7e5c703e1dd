package app.iptv.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvizo.tvapp.peedTestActivity;
import com.uptv.v3.R;

/**
 * On dialog click, sends the chosen server to the settings endpoint, shows a toast and closes the
 * activity.
 */
public final class ServerChangeClickListener implements DialogInterface.OnClickListener {
    public final peedTestActivity activity;
    public final String server;

    public ServerChangeClickListener(peedTestActivity activity, String server) {
        this.activity = activity;
        this.server = server;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        peedTestActivity activity = this.activity;
        String backendServer = server;
        String token = peedTestActivity.session;
        // The response is ignored. The request goes on a pool thread, since network access on the
        // main thread throws, and the toast and finish() follow at once.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> new XmlFetcher().fetchUrl(activity.getResources().getString(R.string.api_url)
                    + "settings/index.php?&user_loggedsession="
                    + peedTestActivity.session + "&set=1&server_v3="
                    + backendServer));
        Toast.makeText(activity.getApplicationContext(), "Change server is completed...", Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
