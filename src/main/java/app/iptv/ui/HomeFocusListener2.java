/*
 * Focus listener for the home screen's four category lists. The mode chooses the list: 0 for
 * catTvList, 1 for catKdList, 2 for catSpList and any other value for catEnList. On focus it gives
 * that list the stored selector drawable and scrolls catScroll to it. On blur it swaps in a
 * transparent selector, so only the focused list shows a highlight.
 */
package app.iptv.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.melvizo.tvapp.Tv_Home;

public final class HomeFocusListener2 implements View.OnFocusChangeListener {
    public final int mode;
    public final Tv_Home home;
    /**
     * Highlight drawable used as the selector while the chosen list has focus.
     */
    public final Drawable drawable;

    public HomeFocusListener2(final Tv_Home home, final Drawable drawable, int mode) {
        this.mode = mode;
        this.home = home;
        this.drawable = drawable;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (this.mode) {
            case 0: {
                if (hasFocus) {
                    // The first list scrolls to the very top with no offset.
                    this.home.catScroll.scrollTo(0, 0);
                    this.home.catTvList.setSelector(this.drawable);
                } else {
                    this.home.catTvList.setSelector(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            break;

            case 1: {
                if (hasFocus) {
                    // The other lists scroll to their bottom edge plus catTopOffset. For example,
                    // bottom 400 and offset 120 give 520.
                    int top = this.home.catKdList.getBottom() + this.home.catTopOffset;
                    Log.d("scrolltarget KD", String.valueOf(top));
                    this.home.catScroll.scrollTo(0, top);
                    this.home.catKdList.setSelector(this.drawable);
                } else {
                    this.home.catKdList.setSelector(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            break;
            case 2: {
                if (hasFocus) {
                    int top = this.home.catSpList.getBottom() + this.home.catTopOffset;
                    Log.d("scrolltarget SP", String.valueOf(top));
                    this.home.catScroll.scrollTo(0, top);
                    this.home.catSpList.setSelector(this.drawable);
                } else {
                    this.home.catSpList.setSelector(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            break;
            default: {
                if (hasFocus) {
                    int top = this.home.catEnList.getBottom() + this.home.catTopOffset;
                    Log.d("scrolltarget EN", String.valueOf(top));
                    this.home.catScroll.scrollTo(0, top);
                    this.home.catEnList.setSelector(this.drawable);
                } else {
                    this.home.catEnList.setSelector(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }


    }

}
