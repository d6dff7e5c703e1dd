/*
 * Chains tracks: when the player finishes, it picks the next URL by the nextTrack index kept on
 * the owner's activity, reloads the same MediaPlayer with it and starts it. The index persists
 * across completions and is incremented after every completion, whether or not a track was
 * started.
 */
package app.iptv.ui;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.net.URL;

public final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MusicPlayer owner;
    public final URL[] urls;

    public MusicCompletionListener(MusicPlayer owner, URL[] urls) {
        this.owner = owner;
        this.urls = urls;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // nextTrack wraps to 0 when it reaches the last index or a slot that the version file
        // left empty.
        if (owner.activity.nextTrack == urls.length - 1 || urls[owner.activity.nextTrack] == null) {
            owner.activity.nextTrack = 0;
        }
        // Example with four URLs: nextTrack 3 wraps to 0, urls[0] plays, and the index ends at 1.
        if (owner.activity.nextTrack < urls.length - 1){
            owner.activity.musicUrl = urls[owner.activity.nextTrack].toString();
            Log.d("Playing Music", owner.activity.musicUrl);
            // reset returns the player to the idle state, which setDataSource needs before it can
            // take a new source.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(owner.activity.musicUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.start();
        }
        owner.activity.nextTrack++;
    }
}
