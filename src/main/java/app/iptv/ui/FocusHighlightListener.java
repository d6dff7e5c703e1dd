/*
 * Paints a home menu holder's highlightView with colorPrimary when focus arrives and transparent
 * when it leaves, so the highlight follows focus; the mode given at construction decides whether
 * this happens.
 */
package app.iptv.ui;

import android.view.View;

import com.uptv.v3.R;

public final class FocusHighlightListener implements android.view.View.OnFocusChangeListener {

    public final int mode;
    public final HomeMenu holder;

    public FocusHighlightListener(final HomeMenu holder, final int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    public final void onFocusChange(final View view, final boolean hasFocus) {
        int i = this.mode;
        // Only mode 0 highlights the focused view
        switch (i) {
            default:
                break;
            case 0:
                final HomeMenu holder = this.holder;
                holder.highlightView.setBackgroundColor(holder.context.getResources().getColor(hasFocus ? R.color.colorPrimary : R.color.transparent));
                break;
            case 1:
                break;
        }
    }
}
