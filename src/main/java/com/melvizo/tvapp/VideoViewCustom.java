/*
 * Replaces VideoView's aspect-keeping measure with getDefaultSize on each spec. An EXACTLY or
 * AT_MOST spec gives its full size and UNSPECIFIED gives the suggested minimum, so the picture
 * fills the box instead of being letterboxed.
 */
package com.melvizo.tvapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the size its layout params give it, so that the aspect-ratio toggle in
 * RerunPlayerActivity2 (which sets explicit widths and heights) stretches the picture to them.
 */
public class VideoViewCustom extends VideoView {

    public VideoViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
