// Stand-in for the horizontal list library's HListView (it.sephiroth.android.library.widget,
// not served): a horizontal list of the adapter's views (see AbsHListView and AdapterView).
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Has none of the library's dividers or header and footer views.
 */
public class HListView extends AbsHListView {
    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.horizontalScrollViewStyle);
    }

    public HListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
