/*
 * Subscribes to a MediaPlayer's timed-text callbacks and shows the text of each cue. setPlayer
 * replaces any timed-text listener the player had, and a null cue sets an empty string.
 */
package com.melvizo.tvapp;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the timed text (subtitles) of the player it is given; an empty cue clears it.
 */
public class SubtitleView extends TextView {

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(MediaPlayer player) {
        player.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                setText(text == null ? "" : text.getText());
            }
        });
    }
}
