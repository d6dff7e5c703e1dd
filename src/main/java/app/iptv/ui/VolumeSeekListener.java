/*
 * Sets the media volume from a seek bar on the native ExoPlayer TV screen.
 */
package app.iptv.ui;

import android.widget.SeekBar;

import com.melvizo.tvapp.TvExoPlayerActivityNative;

public final class VolumeSeekListener
      implements SeekBar.OnSeekBarChangeListener
{

      @Override
      public final void onProgressChanged(SeekBar seekBar, final int progress, final boolean fromUser) {
            // Stream 3 is STREAM_MUSIC and flags 0 shows no system volume UI; progress is used
            // unchanged as the volume index, whether the user moved the bar or not.
            this.activity.audioManager.setStreamVolume(3, progress, 0);
      }

      @Override
      public final void onStartTrackingTouch(final SeekBar seekBar) {
      }

      @Override
      public final void onStopTrackingTouch(final SeekBar seekBar) {
      }

      public final TvExoPlayerActivityNative activity;
      public VolumeSeekListener(final TvExoPlayerActivityNative activity)
      {
            this.activity = activity;
      }
}
