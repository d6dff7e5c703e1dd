// Stand-in for the support library's NestedScrollView, on a platform ScrollView: A(y),
// scrollTo(y), scrollToY(y) and scrollToTarget(y) scroll vertically to y.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {
    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void A(int y) {
        scrollTo(getScrollX(), y);
    }

    public void scrollTo(int y) {
        scrollTo(getScrollX(), y);
    }

    public void scrollToY(int y) {
        scrollTo(getScrollX(), y);
    }

    public void scrollToTarget(int y) {
        scrollTo(getScrollX(), y);
    }
}
