/*
 * Passes a touch on the view to the hosting player activity according to the mode fixed at
 * construction, and every case consumes the event by returning true.
 */
package app.iptv.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.melvizo.tvapp.RerunPlayerActivity2;
import com.melvizo.tvapp.TvExoPlayerActivityNative;
import com.melvizo.tvapp.VodPlayerClassic;

public final class TouchListener2 implements View.OnTouchListener {
    public final int mode; public final Activity activity;
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The activity must be of the class its mode casts to: 0 needs RerunPlayerActivity2, 1
        // needs TvExoPlayerActivityNative, and other values need VodPlayerClassic; a mismatch
        // throws ClassCastException on the first touch.
        switch (mode) {
            case 0:
                ((RerunPlayerActivity2) activity).showControls();
                return true;
            case 1:
                ((TvExoPlayerActivityNative) activity).showOverlay(false);
                return true;
            default:
                ((VodPlayerClassic) activity).hideControls();
                return true;
        }
    }
    public TouchListener2(Activity activity, int mode) { this.mode = mode; this.activity = activity; }
}
