/*
 * Acts as the click handler for several dialogs, choosing its action by mode and casting target to
 * the type that mode expects. Mode 0 logs out from the home screen and ends the process, and mode
 * 1 downloads the update APK named in resources. Mode 2 logs out from the other-settings screen
 * and returns to MainActivity, and any other mode finishes the speed test screen. A target of the
 * wrong type makes the cast throw ClassCastException.
 */
package app.iptv.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.OtherSetting;
import com.melvizo.tvapp.peedTestActivity;
import com.uptv.v3.R;

import java.util.Timer;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
	public final int mode;
	public final Object target;

	public DialogClickListener2(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (mode) {
			case 0:
				HomeActivity homeActivity = (HomeActivity) target;
				Boolean flag = HomeActivity.startupFlag;
				// The refresh timer is cancelled before leaving. Going to the launcher, finishing
				// the task's activities and System.exit(0), which the serial executor runs only
				// after the logout request, then end the whole process.
				homeActivity.logout();
				Timer timer = HomeActivity.refreshTimer;
				if (timer != null) {
					timer.cancel();
				}
				Intent intent = new Intent("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.HOME");
				intent.setFlags(268435456);
				homeActivity.startActivity(intent);
				homeActivity.finishAffinity();
				AsyncTask.SERIAL_EXECUTOR.execute(() -> System.exit(0));
				break;
			case 1:
				// Mode 1 takes an UpdateCheckTask, not an activity, and reaches MainActivity
				// through it.
				UpdateCheckTask task = (UpdateCheckTask) target;
				MainActivity activity = task.activity;
				activity.downloadUpdate(activity.getResources().getString(R.string.apk_url));
				break;
			case 2:
				OtherSetting settingActivity = (OtherSetting) target;
				String str = OtherSetting.language;
				// The logout request runs on the thread pool while the switch to MainActivity
				// happens at once. The new screen can therefore open before the server has
				// answered.
				new OtherLogoutTask(settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, settingActivity);

				Intent intent2 = new Intent(settingActivity, MainActivity.class);
				intent2.setFlags(335544320);
				settingActivity.startActivity(intent2);
				break;
			default:
				peedTestActivity speedtestActivity = (peedTestActivity) target;
				String session = peedTestActivity.session;
				speedtestActivity.finish();
				break;
		}
	}
}
