/*
 * Dims a view to half opacity when it loses focus and restores full opacity when it gains it. The
 * five shared instances differ only in mode; every mode, including 4, which reaches the default
 * branch, runs the same alpha change, so the instances behave interchangeably.
 */
package app.iptv.ui;

import android.view.View;

public final class FocusAlphaGroupListener implements View.OnFocusChangeListener {
    public final int mode;

    public FocusAlphaGroupListener(final int mode) {
        this.mode = mode;
    }

    /**
     * The instances hold no view state, so one instance can be attached to many views at once.
     */
    public static final FocusAlphaGroupListener RERUN = new FocusAlphaGroupListener(0);
    public static final FocusAlphaGroupListener RERUN_ALT = new FocusAlphaGroupListener(1);
    public static final FocusAlphaGroupListener VOD = new FocusAlphaGroupListener(2);
    public static final FocusAlphaGroupListener CLASSIC = new FocusAlphaGroupListener(3);
    public static final FocusAlphaGroupListener CLASSIC_ALT = new FocusAlphaGroupListener(4);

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
            case 3:
                view.setAlpha(hasFocus ? 1f : 0.5f);
                break;
            default:
                view.setAlpha(hasFocus ? 1f : 0.5f);
                break;
        }
    }
}
