/*
 * Fades in the home screen's dark page background as the category scroll view moves down, reaching
 * full opacity after 450 pixels.
 */
package app.iptv.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.melvizo.tvapp.Tv_Home;

public final class ScrollAlphaListener implements ViewTreeObserver.OnScrollChangedListener {
    public final Tv_Home host;

    public ScrollAlphaListener(Tv_Home tvHome) {
        this.host = tvHome;
    }

    @Override
    public final void onScrollChanged() {
        float alpha;
        View bg;
        int y = host.catScroll.getScrollY();
        if (y > 450) {
            bg = host.pageBackgroundDark;
            alpha = 1.0F;
        } else {
            // The fade is linear up to the threshold: a scroll of 225 gives alpha 0.5, and a
            // scroll of 0 leaves the background fully transparent.
            alpha = (float) y / 450.0F;
            bg = host.pageBackgroundDark;
        }
        bg.setAlpha(alpha);
    }
}
