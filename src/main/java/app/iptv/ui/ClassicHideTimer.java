/*
 * A one-shot CountDownTimer whose only effect is to call the player's hideControls when the time
 * runs out.
 */
package app.iptv.ui;

import android.os.CountDownTimer;

import com.melvizo.tvapp.VodPlayerClassic;

/**
 * VodPlayerClassic's twin of AutoHideTimer: counts down once and hides the player's controls when
 * it finishes. onTick does nothing.
 */
public final class ClassicHideTimer extends CountDownTimer {

	public final VodPlayerClassic player;

	/**
	 * countDownInterval only paces the empty onTick calls; the controls hide after millisInFuture.
	 */
	public ClassicHideTimer(VodPlayerClassic player, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.player = player;
	}

	@Override
	public final void onTick(long millisUntilFinished) {

	}

	@Override
	public final void onFinish() {
		player.hideControls();
	}
}
