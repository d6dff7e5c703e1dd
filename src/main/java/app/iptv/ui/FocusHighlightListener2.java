/*
 * Shows a list's selector drawable only while that list holds focus, and swaps in a transparent
 * ColorDrawable(0) when focus is lost. Kinds 0 to 3 each handle one of Tv_Home's four horizontal
 * category lists. When one of those lists gains focus, home.catScroll is scrolled vertically to
 * that list's bottom edge plus catTopOffset. Any other kind handles SportActivity's channelList
 * and does no scrolling. owner must be the activity type that matches kind, or the cast fails on
 * the first focus change.
 */
package app.iptv.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.melvizo.tvapp.SportActivity;
import com.melvizo.tvapp.Tv_Home;

import app.iptv.base.BaseActivity;

public final class FocusHighlightListener2 implements View.OnFocusChangeListener {
    public final int kind;
    public final BaseActivity owner;
    /**
     * The same drawable instance is reapplied every time the list regains focus.
     */
    public final Drawable selector;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0: {
                Tv_Home home = (Tv_Home) owner;
                Drawable drawable = selector;
                it.sephiroth.android.library.widget.AbsHListView list;
                Drawable selectorDrawable;
                if (hasFocus) {
                    int catFvBottom = home.catFvList.getBottom();
                    // Example: if catFvList's bottom is 640 px and catTopOffset is 120, catScroll
                    // is scrolled to y = 760.
                    catFvBottom = catFvBottom + home.catTopOffset;
                    Log.d("scrolltarget FV", String.valueOf(catFvBottom));
                    // Only the vertical offset changes; x is always reset to 0.
                    home.catScroll.scrollTo(0, catFvBottom);
                    list = home.catFvList;
                    selectorDrawable = drawable;
                } else {
                    list = home.catFvList;
                    // Color 0 is fully transparent, so the highlight disappears while the list
                    // still has a selector set; a new drawable is made on each focus loss.
                    selectorDrawable = new ColorDrawable(0);
                }

                // The selector is set on both focus gain and focus loss, so the list always shows
                // the state that matches its focus.
                list.setSelector(selectorDrawable);
                return;
            }
            case 1: {
                Tv_Home home = (Tv_Home) owner;
                Drawable drawable = selector;
                it.sephiroth.android.library.widget.AbsHListView list;
                Drawable selectorDrawable;
                if (hasFocus) {
                    int catFrBottom = home.catFrList.getBottom();
                    // Same steps as kind 0, applied to catFrList.
                    catFrBottom = catFrBottom + home.catTopOffset;
                    Log.d("scrolltarget FR", String.valueOf(catFrBottom));
                    home.catScroll.scrollTo(0, catFrBottom);
                    list = home.catFrList;
                    selectorDrawable = drawable;
                } else {
                    list = home.catFrList;
                    selectorDrawable = new ColorDrawable(0);
                }

                list.setSelector(selectorDrawable);
                return;
            }
            case 2: {
                Tv_Home home = (Tv_Home) owner;
                Drawable drawable = selector;
                it.sephiroth.android.library.widget.AbsHListView list;
                Drawable selectorDrawable;
                if (hasFocus) {
                    int catOtBottom = home.catOtList.getBottom();
                    // Same steps as kind 0, applied to catOtList.
                    catOtBottom = catOtBottom + home.catTopOffset;
                    Log.d("scrolltarget OT", String.valueOf(catOtBottom));
                    home.catScroll.scrollTo(0, catOtBottom);
                    list = home.catOtList;
                    selectorDrawable = drawable;
                } else {
                    list = home.catOtList;
                    selectorDrawable = new ColorDrawable(0);
                }

                list.setSelector(selectorDrawable);
                return;
            }
            case 3: {
                Tv_Home home = (Tv_Home) owner;
                Drawable drawable = selector;
                it.sephiroth.android.library.widget.AbsHListView list;
                Drawable selectorDrawable;
                if (hasFocus) {
                    int catNwBottom = home.catNwList.getBottom();
                    // Same steps as kind 0, applied to catNwList.
                    catNwBottom = catNwBottom + home.catTopOffset;
                    Log.d("scrolltarget TNW", String.valueOf(catNwBottom));
                    home.catScroll.scrollTo(0, catNwBottom);
                    list = home.catNwList;
                    selectorDrawable = drawable;
                } else {
                    list = home.catNwList;
                    selectorDrawable = new ColorDrawable(0);
                }

                list.setSelector(selectorDrawable);
                return;
            }
            default: {
                SportActivity activity = (SportActivity) owner;
                Drawable drawable = selector;
                // The sport channel list only toggles its highlight and never scrolls.
                activity.channelList.setSelector(hasFocus ? drawable : new ColorDrawable(0));
                return;
            }
        }
    }

    /**
     * The argument order is owner, drawable, kind.
     */
    public FocusHighlightListener2(BaseActivity owner, Drawable drawable, int i) {
        this.kind = i;
        this.owner = owner;
        this.selector = drawable;
    }
}
