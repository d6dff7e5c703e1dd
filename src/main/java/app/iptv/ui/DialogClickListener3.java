/*
 * Handles a dialog button press by acting on a package code, with the branch fixed by the selector
 * given at construction. Selector 0 expects a PackageListTask and starts a purchase request built
 * from the package activity's language and session codes. Any other value expects a
 * PackageLoadTask and passes the code to purchasePackage on its settings screen. The task
 * reference is used only to reach the screen it belongs to.
 */
package app.iptv.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.melvizo.tvapp.ActivityPackage;
import com.melvizo.tvapp.OtherSetting;
import com.uptv.v3.R;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {
    public final int which;
    public final AsyncTask task;
    public final String arg;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (which) {
            case 0: {
                PackageListTask listTask = (PackageListTask) task;
                ActivityPackage activity = listTask.activity;
                String url = activity.getResources().getString(R.string.api_url) + "user/packages/buy/?lang="
                        + ActivityPackage.languageCode + "&user_loggedsession=" + ActivityPackage.sessionCode
                        + "&package_code=" + arg;
                // Fresh one-slot array passed to BuyPackageTask; nothing here reads it afterwards.
                String[] result = new String[1];
                new BuyPackageTask(activity, url, result).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
                break;
            }
            default: {
                PackageLoadTask loadTask = (PackageLoadTask) task;
                OtherSetting setting = loadTask.settings;
                setting.purchasePackage(arg);
                break;
            }
        }
    }

    public DialogClickListener3(AsyncTask task, String arg, int which) {
        this.which = which;
        this.task = task;
        this.arg = arg;
    }
}
