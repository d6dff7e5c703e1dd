package app.iptv.ui;

import com.melvizo.tvapp.TvPlayerClassicActivity;

import java.util.TimerTask;

public final class RunOnUiTask extends TimerTask {

    public final TvPlayerClassicActivity activity;

    public RunOnUiTask(TvPlayerClassicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The timer runs this off the main thread, so the HideEpgRunnable is handed to
        // runOnUiThread.
        activity.runOnUiThread(new HideEpgRunnable(this));
    }
}
