/*
 * When the intro media finishes, opens MainActivity from the intro activity and then finishes the
 * intro activity.
 */
package app.iptv.ui;

import android.content.Intent;
import android.media.MediaPlayer;

import com.melvizo.tvapp.IntroActivity;
import com.melvizo.tvapp.MainActivity;

public final class IntroCompletionListener implements MediaPlayer.OnCompletionListener {
    public final IntroActivity activity;

    public IntroCompletionListener(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        IntroActivity introActivity = this.activity;
        Intent intent = new Intent(introActivity.getApplicationContext(), MainActivity.class);
        introActivity.startActivity(intent);
        // Finishing after startActivity takes the intro off the back stack, so Back does not
        // return to it.
        introActivity.finish();
    }
}
