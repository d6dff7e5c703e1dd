// Stand-in for AppCompat's DecorToolbar, the bar view of a WindowDecorActionBar:
// setDisplayOptions(options) sets the display options of the platform ActionBar, e.g.
// ActionBar.DISPLAY_SHOW_CUSTOM.
package android.support.v7.widget;

import android.support.v7.app.ActionBar;

/**
 * An interface in AppCompat; a concrete class here.
 */
public class DecorToolbar {
    public final ActionBar bar;

    public DecorToolbar(ActionBar bar) {
        this.bar = bar;
    }

    public final void setDisplayOptions(int options) {
        android.app.ActionBar platform = this.bar.platform();
        if (platform != null) {
            platform.setDisplayOptions(options);
        }
    }
}
