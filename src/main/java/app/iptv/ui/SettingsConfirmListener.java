package app.iptv.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.OtherSetting_Phone;

/**
 * Dialog click listener of OtherSetting_Phone: runs the logout task and
 * starts MainActivity on top of a cleared stack.
 */
public final class SettingsConfirmListener implements DialogInterface.OnClickListener {
    public final OtherSetting_Phone activity;

    public SettingsConfirmListener(OtherSetting_Phone activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OtherSetting_Phone screen = activity;
        // The logout task runs on the thread pool and is not awaited. MainActivity may appear
        // while the logout request is still in flight.
        new SettingsLogoutTask(screen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, screen);
        Intent i = new Intent(activity, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task instead of
        // stacking a new copy on top.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }
}
