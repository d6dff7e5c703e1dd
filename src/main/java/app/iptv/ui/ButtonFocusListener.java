/*
 * A focus-change handler that HomeMenu.bindViews attaches to several menu views. It reads colours
 * through the menu's context and colours whichever view reports the change.
 */
package app.iptv.ui;

import android.view.View;

import com.uptv.v3.R;

/**
 * Focus listener of the home menu's tv (0), account icon (1), vod (2) and xxx (3) entries: the
 * focused entry takes the primary colour and goes transparent once focus leaves; all four behave
 * alike, so the mode the caller passes is not kept.
 */
public final class ButtonFocusListener implements View.OnFocusChangeListener {

    public final HomeMenu menu;

    public ButtonFocusListener(HomeMenu menu, int mode) {
        this.menu = menu;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Example: the vod button turns colorPrimary when it gains focus and transparent when it
        // loses it.
        view.setBackgroundColor(menu.context.getResources().getColor(hasFocus ? R.color.colorPrimary : R.color.transparent));
    }
}
