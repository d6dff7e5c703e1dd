package app.iptv.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.melvizo.tvapp.TvPlayerClassicActivity;

// Shows a toast when the stream fails to load; the error is not marked as handled.
public final class StreamErrorListener implements MediaPlayer.OnErrorListener {

    public final TvPlayerClassicActivity activity;

    public StreamErrorListener(TvPlayerClassicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Context context = this.activity;
        String str = TvPlayerClassicActivity.language;
        // Duration 1 is LENGTH_LONG.
        Toast.makeText(context.getApplicationContext(), "Can't load stream", 1).show();
        // Returning false leaves the error unhandled, so MediaPlayer goes on to call its
        // completion listener as well.
        return false;
    }
}
