/*
 * Scrolls the home screen's category scroll view when one of its rows gains focus. The target is
 * the focused row's bottom edge plus scrollThreshold. kind 0 uses catRList, 1 uses catOgsList and
 * any other value uses catSrList, all with the same arithmetic. Losing focus does nothing.
 */
package app.iptv.ui;

import android.util.Log;
import android.view.View;

import com.melvizo.tvapp.HomeActivity;

import java.util.Objects;

// Scrolls the home screen to a section's row when that row gains focus.
public final class ScrollTargetFocusListener implements View.OnFocusChangeListener {

    public final int kind;

    public final HomeActivity activity;

    public ScrollTargetFocusListener(HomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onFocusChange(View view, boolean gained) {
        switch (this.kind) {
            case 0: { // RRList
                HomeActivity homeActivity = (HomeActivity) this.activity;
                Boolean bool = HomeActivity.startupFlag;
                // Throws NullPointerException at once if the activity is null.
                Objects.requireNonNull(homeActivity);
                if (gained) {
                    // getBottom is the row's bottom relative to its parent, read at focus time,
                    // e.g. a bottom of 400 with a threshold of 120 scrolls to y 520.
                    int top = homeActivity.catRList.getBottom();
                    int target = top + homeActivity.scrollThreshold;
                    Log.d("scrolltarget TV Recent", String.valueOf(target));
                    // scrollTo sets an absolute offset with x fixed at 0, so refocusing the same
                    // row lands on the same place.
                    homeActivity.catScroll.scrollTo(0, target);
                }
                return;
            }

            case 1: { // OgsList
                HomeActivity homeActivity = (HomeActivity) this.activity;
                Boolean bool = HomeActivity.startupFlag;
                Objects.requireNonNull(homeActivity);
                if (gained) {
                    int top = homeActivity.catOgsList.getBottom();
                    int target = top + homeActivity.scrollThreshold;
                    Log.d("scrolltarget OGS", String.valueOf(target));
                    homeActivity.catScroll.scrollTo(0, target);
                }
                return;
            }

            default: { // SrList
                HomeActivity homeActivity = (HomeActivity) this.activity;
                Boolean bool = HomeActivity.startupFlag;
                Objects.requireNonNull(homeActivity);
                if (gained) {
                    int top = homeActivity.catSrList.getBottom();
                    int target = top + homeActivity.scrollThreshold;
                    Log.d("scrolltarget SR", String.valueOf(target));
                    homeActivity.catScroll.scrollTo(0, target);
                }
                return;
            }
        }
    }

}
