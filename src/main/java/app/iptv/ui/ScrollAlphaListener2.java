/*
 * Fades in HomeActivity's dark page background as catScroll scrolls down, with full opacity from
 * 450 pixels on; for example, scrollY 225 gives alpha 0.5, and 600 is held at 1.
 */
package app.iptv.ui;

import android.view.ViewTreeObserver;

import com.melvizo.tvapp.HomeActivity;

public final class ScrollAlphaListener2 implements ViewTreeObserver.OnScrollChangedListener {

    public final HomeActivity activity;
    public ScrollAlphaListener2(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChanged() {
        int scrollY = activity.catScroll.getScrollY();
        if (scrollY > 450) activity.pageBackgroundDark.setAlpha(1f);
        else activity.pageBackgroundDark.setAlpha((float)scrollY / 450.0F);
    }
}
