/*
 * Handles touches for two screens by mode. Mode 0 opens MainActivity from the intro screen and
 * finishes it on the first touch event, and returns false so the event is not consumed. Any other
 * mode shows the controls of VodPlayer2 and consumes the event.
 */
package app.iptv.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.melvizo.tvapp.IntroActivity;
import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.VodPlayer2;

public final class TouchListener implements View.OnTouchListener {
	public final int mode;
	public final Activity activity;

	public TouchListener(Activity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (mode) {
			case 0:
				IntroActivity introActivity = (IntroActivity) activity;
				introActivity.startActivity(new Intent(introActivity.getApplicationContext(), MainActivity.class));
				introActivity.finish();
				break;

			default:
				VodPlayer2 player = (VodPlayer2) activity;
				String str = VodPlayer2.languageCode;
				player.showControls();
				return true;
		}
		return false;
	}
}
