/*
 * Counts down five seconds once, does nothing on each tick, and then hides the controls of the
 * rerun player it was built for.
 */
package app.iptv.ui;

import android.os.CountDownTimer;

import com.melvizo.tvapp.RerunPlayerActivity2;

public final class AutoHideTimer extends CountDownTimer {

	public final RerunPlayerActivity2 activity;

	public AutoHideTimer(RerunPlayerActivity2 activity) {
		super(5000, 5000);
		this.activity = activity;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		
	}

	@Override
	public final void onFinish() {
		RerunPlayerActivity2.hideControls(activity);
	}
}
