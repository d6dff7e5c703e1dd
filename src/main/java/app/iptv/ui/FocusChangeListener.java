/*
 * Focus listener that ignores every focus change after checking only that it was built with a
 * menu.
 */
package app.iptv.ui;

import android.view.View;

import java.util.Objects;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int action;
    public final HomeMenu menu;
    public FocusChangeListener(HomeMenu menu, int action) {
        this.action = action;
        this.menu = menu;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch(action) {
            default: {

                // Throws NullPointerException when menu is null; action never changes the outcome.
                Objects.requireNonNull(menu);
                return;
            }
        }
    }

}
