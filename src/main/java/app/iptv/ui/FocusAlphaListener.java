/*
 * Dims a view to half opacity when it loses focus and restores full opacity when it gains it. The
 * four shared instances differ only in mode, and every mode, including 3 in the default branch,
 * applies the same change.
 */
package app.iptv.ui;

import android.view.View;

public final class FocusAlphaListener implements View.OnFocusChangeListener {
    public final int mode;

    public FocusAlphaListener(final int mode) {
        this.mode = mode;
    }

    /**
     * No view state is kept, so each shared instance can serve any number of views.
     */
    public static final FocusAlphaListener RERUN = new FocusAlphaListener(0);
    public static final FocusAlphaListener VOD = new FocusAlphaListener(1);
    public static final FocusAlphaListener VOD_ALT = new FocusAlphaListener(2);
    public static final FocusAlphaListener CLASSIC = new FocusAlphaListener(3);

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        switch (this.mode) {
            case 0:
                view.setAlpha(hasFocus ? 1f : 0.5f);
                break;
            case 1:
                view.setAlpha(hasFocus ? 1f : 0.5f);
                break;
            case 2:
                view.setAlpha(hasFocus ? 1f : 0.5f);
                break;
            default:
                view.setAlpha(hasFocus ? 1f : 0.5f);
                break;
        }
    }
}
