/*
 * Starts a video once its MediaPlayer is prepared, for one of three player screens. For rerun and
 * VOD it attaches the subtitle view to the player, sizes the seek bar to the video length, sets
 * the screen's loaded or playing flag, starts a progress-updating thread, starts the video and
 * then resumes from a saved position. The TV screen only starts playback.
 */
package app.iptv.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;

import com.melvizo.tvapp.RerunPlayerActivity2;
import com.melvizo.tvapp.TvPlayerClassicActivity;
import com.melvizo.tvapp.VodPlayerClassic;

/**
 * Starts playback once the media is prepared. mode picks the screen (0 rerun, 1 TV, anything else
 * VOD), and activity must be of that screen's type or the cast fails.
 */
public final class PlayerPreparedListener
        implements MediaPlayer.OnPreparedListener
{

    @Override
    public final void onPrepared(final MediaPlayer mediaPlayer) {
    switch(mode){
          case 0:{//RERUN
                RerunPlayerActivity2 rerun = (RerunPlayerActivity2) activity;
                Log.e("fu", "addTimedTextSource preparing a");
                rerun.subtitleView.setPlayer(mediaPlayer);
                // VideoView reports duration in milliseconds, so the seek bar runs over
                // milliseconds and the same value is handed to ProgressUpdater.
                rerun.seekBar.setMax(rerun.videoView.getDuration());
                int duration = rerun.videoView.getDuration();
                rerun.loaded = Boolean.TRUE;
                new Thread(new ProgressUpdater(rerun, duration)).start();
                rerun.videoView.start();
                // A start position of 0 or less plays from the beginning; a positive value seeks
                // right after start is called.
                if (rerun.startPosition.intValue() > 0) {
                      rerun.videoView.seekTo(rerun.startPosition);
                }
                break;
          }
          case 1:{//TV
                ((TvPlayerClassicActivity)this.activity).videoView.start();
                break;
          }
          default: {//vod
                VodPlayerClassic vod = (VodPlayerClassic) this.activity;
                Log.e("fu", "addTimedTextSource preparing a");
                vod.subtitleView.setPlayer(mediaPlayer);
                vod.seekBar.setMax(vod.videoView.getDuration());
                int duration = vod.videoView.getDuration();
                vod.playing = Boolean.TRUE;
                new Thread(new VodProgressUpdater(vod, duration)).start();
                vod.videoView.start();
                if (vod.startPosition.intValue() > 0) {
                      vod.videoView.seekTo(vod.startPosition);
                }
                break;
          }
    }

    }

    public final int mode;
    public final Activity activity;
    public PlayerPreparedListener(final Activity context, final int mode)
    {
          this.mode=mode;
          this.activity = context;
    }
}
