/*
 * Handles remote key presses for two player screens, picked by mode: 1 drives RerunPlayerActivity2
 * and any other value drives VodPlayerClassic. On each key-down, a showing set of controls gets
 * its hide timer replaced with a new one, so the overlay stays up. Certain key codes then seek 30
 * seconds back or forward, move focus to the play button, or handle back. Every event is consumed,
 * so keys never reach the views' default handling.
 */
package app.iptv.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.RerunPlayerActivity2;
import com.melvizo.tvapp.VodPlayerClassic;

public final class KeyHandler implements View.OnKeyListener {
	public final int mode;
	public final Activity activity;

	public KeyHandler(Activity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// A press reaches the listener as a down and an up event: only the down acts, and the up
		// is consumed too.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		switch (mode) {
			case 1:
				RerunPlayerActivity2 player2 = (RerunPlayerActivity2) activity;
				// The cancelled timer is not reused; a new instance is created and started in its
				// place.
				if (player2.showControl) {
					player2.hideTimer.cancel();
					player2.hideTimer = new AutoHideTimer(player2);
					player2.hideTimer.start();
				}
				if (keyCode == 21) {
					VideoView videoView = player2.videoView;
					// seekTo takes milliseconds, so a position of 125000 seeks to 95000.
					videoView.seekTo(videoView.getCurrentPosition() - 30000);
				}
				if (keyCode == 22) {
					VideoView videoView = player2.videoView;
					videoView.seekTo(videoView.getCurrentPosition() + 30000);
				}
				if (keyCode == 20) {
					player2.playButton.requestFocus();
				}
				// Back closes one layer at a time. With the overlay hidden, it reports the
				// position and finishes. Otherwise it closes the first open list among qlist,
				// slist and alist and focuses that list's related control. Only when none is open
				// does it stop the timer and hide the whole overlay.
				if (keyCode == 4) {
					boolean visible = player2.overlay.getVisibility() == View.VISIBLE;
					View targetView;
					if (!visible) {
						String string = String.valueOf(player2.videoView.getCurrentPosition());
						// The position is sent as a decimal string of milliseconds before the
						// screen closes.
						player2.reportPosition(string);
						player2.finish();
					} else {
						boolean visible_controls = player2.qlist.getVisibility() == View.VISIBLE;
						if (visible_controls) {
							player2.qlist.setVisibility(View.GONE);
							targetView = player2.duration;
							targetView.requestFocus();
						} else {
							visible_controls = player2.slist.getVisibility() == View.VISIBLE;
							if (visible_controls) {
								player2.slist.setVisibility(View.GONE);
								targetView = player2.buffer;
								targetView.requestFocus();
							} else {
								visible_controls = player2.alist.getVisibility() == View.VISIBLE;
								if (visible_controls) {
									player2.alist.setVisibility(View.GONE);
									targetView = player2.seekTime;
									targetView.requestFocus();
								} else {
									player2.hideTimer.cancel();
									visible_controls = player2.qlist.getVisibility() == View.VISIBLE;
									if (visible_controls) {
										player2.qlist.setVisibility(View.GONE);
									}
									visible_controls = player2.slist.getVisibility() == View.VISIBLE;
									if (visible_controls) {
										player2.slist.setVisibility(View.GONE);
									}
									visible_controls = player2.alist.getVisibility() == View.VISIBLE;
									if (visible_controls) {
										player2.alist.setVisibility(View.GONE);
									}
									player2.overlay.setVisibility(View.GONE);
									// Clearing the flag stops later keys from restarting the hide
									// timer.
									player2.showControl = false;
								}
							}
						}
					}
				}
				return true;
			default:
				VodPlayerClassic player3 = (VodPlayerClassic) activity;
				if (player3.controlsVisible) {
					player3.hideTimer.cancel();
					// Both timer arguments are the shared overlay delay held by HomeActivity,
					// which the settings screen displays divided by 1000.
					player3.hideTimer = new ClassicHideTimer(player3, HomeActivity.overlayDelay, HomeActivity.overlayDelay);
					player3.hideTimer.start();
				}
				if (keyCode == 21) {
					// Unlike mode 1, seeking here also makes the seek overlay visible.
					player3.seekOverlay.setVisibility(View.VISIBLE);
					VideoView videoView = player3.videoView;
					videoView.seekTo(videoView.getCurrentPosition() - 30000);
				}
				if (keyCode == 22) {
					player3.seekOverlay.setVisibility(View.VISIBLE);
					VideoView videoView = player3.videoView;
					videoView.seekTo(videoView.getCurrentPosition() + 30000);
				}
				if (keyCode == 20) {
					player3.playButton.requestFocus();
				}
				if (keyCode == 4) {
					player3.closePlayer();
				}
				return true;
		}
	}
}
