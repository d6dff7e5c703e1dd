// Stand-in for the compatibility window-decor action bar (AppCompat's WindowDecorActionBar) under
// the name the code casts to: hide(), show() and setHomeAsUpEnabled(on) hand on to k0's bar, and
// decorToolbar.setDisplayOptions(options) to its bar view. applyLayout() is hide() under the name
// TvActivity calls it by.
package compat;

import android.app.Activity;

import k0.u_2;

public class PlayerClickListener extends u_2 {
    public final Toolbar decorToolbar;

    public PlayerClickListener(Activity activity) {
        super(activity);
        this.decorToolbar = new Toolbar(this);
    }

    public final void hide() {
        a();
    }

    public final void show() {
        b();
    }

    public final void setHomeAsUpEnabled(boolean enabled) {
        c(enabled);
    }

    public final void applyLayout() {
        hide();
    }

    public static class Toolbar extends u_2.DecorToolbar {
        public Toolbar(PlayerClickListener bar) {
            super(bar);
        }

        public final void setDisplayOptions(int options) {
            y(options);
        }
    }
}
