/*
 * Handles focus changes for one of four horizontal category lists, chosen by kind: 0 for
 * catXxList, 1 for catDcList, 2 for catMvList, and any other value for catSplList. Gaining focus
 * scrolls the shared catScroll container to the list's bottom plus catTopOffset and puts the
 * highlight drawable back. Losing focus swaps in a transparent selector so the unfocused list
 * shows no highlight. The four cases differ only in the list and the log tag they use.
 */
package app.iptv.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.melvizo.tvapp.Tv_Home;

import it.sephiroth.android.library.widget.AbsHListView;

/** Highlights the horizontal list and scrolls the category content when focused. */
public final class HomeFocusListener implements View.OnFocusChangeListener {

    /**
     * Chooses the list; values outside 0 to 2 fall through to catSplList.
     */
    public final int kind;
    public final Tv_Home home;
    /**
     * Drawable restored as the list selector each time the list gains focus.
     */
    public final Drawable selector;

    public HomeFocusListener(Tv_Home home, Drawable selector, int kind) {
        this.kind = kind;
        this.home = home;
        this.selector = selector;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 0: {
                Tv_Home activity = home;
                Drawable highlight = selector;
                AbsHListView hList = activity.catXxList;
                if (hasFocus) {
                    int listBottom = activity.catXxList.getBottom();
                    // The target is the list's bottom edge in its parent's coordinates plus the
                    // offset; a bottom of 600 and an offset of 40 scroll catScroll to y 640.
                    int scrollTarget = listBottom + activity.catTopOffset;
                    Log.d("scrolltarget XXX", String.valueOf(scrollTarget));
                    activity.catScroll.scrollTo(0, scrollTarget);
                } else {
                    hList = activity.catXxList;
                    // A transparent ColorDrawable hides the selection highlight while another view
                    // holds focus.
                    highlight = new ColorDrawable(Color.TRANSPARENT);
                }
                // Runs on both branches, so the selector is reset on every focus change.
                hList.setSelector(highlight);
                break;
            }
            case 1: {
                Tv_Home activity = home;
                Drawable highlight = selector;
                AbsHListView hList = activity.catDcList;
                if (hasFocus) {
                    int listBottom = activity.catDcList.getBottom();
                    int scrollTarget = listBottom + activity.catTopOffset;
                    Log.d("scrolltarget DC", String.valueOf(scrollTarget));
                    // Same scroll rule as case 0, applied to catDcList.
                    activity.catScroll.scrollTo(0, scrollTarget);
                } else {
                    hList = activity.catDcList;
                    highlight = new ColorDrawable(Color.TRANSPARENT);
                }
                hList.setSelector(highlight);
                break;
            }
            case 2: {
                Tv_Home activity = home;
                Drawable highlight = selector;
                AbsHListView hList = activity.catMvList;
                if (hasFocus) {
                    int listBottom = activity.catMvList.getBottom();
                    int scrollTarget = listBottom + activity.catTopOffset;
                    Log.d("scrolltarget MV", String.valueOf(scrollTarget));
                    activity.catScroll.scrollTo(0, scrollTarget);
                } else {
                    hList = activity.catMvList;
                    highlight = new ColorDrawable(Color.TRANSPARENT);
                }
                hList.setSelector(highlight);
                break;
            }
            default: {
                Tv_Home activity = home;
                Drawable highlight = selector;
                AbsHListView hList = activity.catSplList;
                if (hasFocus) {
                    int listBottom = activity.catSplList.getBottom();
                    int scrollTarget = listBottom + activity.catTopOffset;
                    Log.d("scrolltarget SPL", String.valueOf(scrollTarget));
                    activity.catScroll.scrollTo(0, scrollTarget);
                } else {
                    hList = activity.catSplList;
                    highlight = new ColorDrawable(Color.TRANSPARENT);
                }
                hList.setSelector(highlight);
                break;
            }
        }
    }
}
