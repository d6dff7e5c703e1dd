/*
 * Sets a view's opacity from its focus state. Six shared instances are exposed as constants, and
 * since the listener keeps no per-view state, one instance can be attached to many views. mode
 * only picks a switch branch, and every branch applies the same alpha.
 */
package app.iptv.ui;

import android.view.View;

import com.melvizo.tvapp.VodPlayer2;
import com.melvizo.tvapp.VodPlayerClassic;

// Dims a view to half opacity when it loses focus and restores it when focused.
public final class FocusAlphaListener2 implements View.OnFocusChangeListener {

    public static final FocusAlphaListener2 rerunPrimary = new FocusAlphaListener2(0);
    public static final FocusAlphaListener2 rerunSecondary = new FocusAlphaListener2(1);
    public static final FocusAlphaListener2 vodPrimary = new FocusAlphaListener2(2);
    public static final FocusAlphaListener2 vodSecondary = new FocusAlphaListener2(3);
    public static final FocusAlphaListener2 classicPrimary = new FocusAlphaListener2(4);
    public static final FocusAlphaListener2 classicSecondary = new FocusAlphaListener2(5);

    // Identifies which of the shared instances this is.
    public final int mode;

    public FocusAlphaListener2(int mode) {
        this.mode = mode;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        // Computed once before the switch: gaining focus gives 1.0 and losing it gives 0.5.
        float alpha = hasFocus ? 1.0f : 0.5f;
        switch (this.mode) {
            case 0:
                view.setAlpha(alpha);
                return;
            case 1:
                view.setAlpha(alpha);
                return;
            case 2:
                String str2 = VodPlayer2.languageCode;
                view.setAlpha(alpha);
                return;
            case 3:
                String str3 = VodPlayer2.languageCode;
                view.setAlpha(alpha);
                return;
            case 4:
                String str4 = VodPlayerClassic.language;
                view.setAlpha(alpha);
                return;
            default:
                String str5 = VodPlayerClassic.language;
                view.setAlpha(alpha);
                return;
        }
    }
}
