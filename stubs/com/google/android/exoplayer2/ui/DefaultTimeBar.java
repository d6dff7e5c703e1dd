// Stand-in for the video player's time bar: a focusable view in the player's controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing and takes no scrubbing, unlike the library's time bar.
 */
public class DefaultTimeBar extends View {
    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }
}
