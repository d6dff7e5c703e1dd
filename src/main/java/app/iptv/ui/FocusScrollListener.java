/*
 * Scrolls HomeActivity's catScroll vertically when a category row gains focus, and the mode fixed
 * at construction chooses the target; losing focus changes nothing. Mode 0 returns to the top,
 * while 1, 2 and any other value scroll to the bottom edge of catRList, catPopSList or catTgsList
 * plus scrollThreshold.
 */
package app.iptv.ui;

import android.util.Log;
import android.view.View;

import com.melvizo.tvapp.HomeActivity;

public final class FocusScrollListener implements View.OnFocusChangeListener {
    public final int mode; public final HomeActivity activity;
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (mode) {
            case 0:
                if (hasFocus) activity.catScroll.scrollTo(0, 0);
                return;
            case 1:
                if (hasFocus) {
                    // For example, a bottom edge of 600 and a threshold of 120 scroll to y 720;
                    // the target is logged before the scroll.
                    int R = activity.catRList.getBottom()+ activity.scrollThreshold;
                    Log.d("scrolltarget Recent", String.valueOf(R));
                    activity.catScroll.scrollTo(0, R);
                }
                return;
            case 2:
                if (hasFocus) {
                    int P = activity.catPopSList.getBottom()+ activity.scrollThreshold;
                    Log.d("scrolltarget PopS", String.valueOf(P));
                    activity.catScroll.scrollTo(0, P);
                }
                return;
            default:
                if (hasFocus) {
                    int T = activity.catTgsList.getBottom()+ activity.scrollThreshold;
                    Log.d("scrolltarget TGS", String.valueOf(T));
                    activity.catScroll.scrollTo(0, T);
                }
        }
    }
    public FocusScrollListener(HomeActivity activity, int mode) { this.mode = mode; this.activity = activity; }
}
