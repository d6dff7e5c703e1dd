package app.iptv.ui;

import android.media.MediaPlayer;
import android.widget.VideoView;


/**
 * Starts playback once the media is prepared. Mode 0 expects a VideoView as target. Any other mode
 * expects a MusicPlayer.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
	public final int mode;
	public final Object target;

	public PreparedListener(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		switch (mode) {
			case 0:
				VideoView videoView = (VideoView) target;
				videoView.start();
				break;
			case 1:
			default:
				((MusicPlayer) target).activity.mediaPlayer.start();
				break;
		}
	}
}
