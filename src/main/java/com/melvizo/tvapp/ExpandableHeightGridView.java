/*
 * Lets a GridView report the height of all its rows. setExpanded stores the flag and asks for a
 * new layout, so the next onMeasure passes an AT_MOST spec as large as a measured size can be.
 */
package com.melvizo.tvapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that, when expanded, measures all its rows, so it can sit inside a scroll view and
 * show every item without scrolling itself.
 */
public class ExpandableHeightGridView extends GridView {

    public boolean expanded = false;

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest height a spec can carry, so every row is measured.
            int fullHeight = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, fullHeight);
        } else {
            // When not expanded, it measures exactly like a plain GridView.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
