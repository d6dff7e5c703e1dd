/*
 * Scrolls the home screen's category scroll view when a row gains focus. Each mode picks one list:
 * 0 catUpdList, 1 catTvList, 2 catNsList and any other value catPopVList. The scroll target is
 * that list's bottom edge plus the activity's scrollThreshold, and it is logged under a tag for
 * the row. Losing focus does nothing.
 */
package app.iptv.ui;

import android.util.Log;
import android.view.View;

import com.melvizo.tvapp.HomeActivity;

public final class ScrollFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final HomeActivity activity;

    public ScrollFocusListener(HomeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (this.mode) {
            case 0: {
                HomeActivity activity = this.activity;
                if (hasFocus) {
                    // Example: a list bottom of 600 px and a threshold of 40 give scrollTo(0,
                    // 640). getBottom is measured in the list's parent coordinates, so the target
                    // follows that layout.
                    int target = activity.catUpdList.getBottom() + activity.scrollThreshold.intValue();
                    Log.d("scrolltarget Upd", String.valueOf(target));
                    activity.catScroll.scrollTo(0, target);
                }
                break;
            }
            case 1: {
                HomeActivity activity2 = this.activity;
                if (hasFocus) {
                    int target2 = activity2.catTvList.getBottom() + activity2.scrollThreshold.intValue();
                    Log.d("scrolltarget PopTV", String.valueOf(target2));
                    activity2.catScroll.scrollTo(0, target2);
                }
                break;
            }
            case 2: {
                HomeActivity activity3 = this.activity;
                if (hasFocus) {
                    int target3 = activity3.catNsList.getBottom() + activity3.scrollThreshold.intValue();
                    Log.d("scrolltarget NewSeries", String.valueOf(target3));
                    activity3.catScroll.scrollTo(0, target3);
                }
                break;
            }
            default: {
                HomeActivity activity4 = this.activity;
                if (hasFocus) {
                    int target4 = activity4.catPopVList.getBottom() + activity4.scrollThreshold.intValue();
                    Log.d("scrolltarget PopV", String.valueOf(target4));
                    activity4.catScroll.scrollTo(0, target4);
                }
                break;
            }
        }
    }
}
