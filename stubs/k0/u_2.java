// Stand-in for the compatibility action bar with its bar view (a window-decor action bar):
// e_3.y(options) sets the display options of the platform ActionBar.
package k0;

import android.app.ActionBar;
import android.app.Activity;

public class u_2 extends SupportActionBar {
    public final DecorToolbar e_3;

    public u_2(Activity activity) {
        super(activity);
        this.e_3 = new DecorToolbar(this);
    }

    // Stand-in for the action bar's bar view: y(options) sets the display options, e.g. 16
    // (ActionBar.DISPLAY_SHOW_CUSTOM).
    public static class DecorToolbar {
        public final SupportActionBar bar;

        public DecorToolbar(SupportActionBar bar) {
            this.bar = bar;
        }

        public final void y(int options) {
            ActionBar platform = this.bar.platform();
            if (platform != null) {
                platform.setDisplayOptions(options);
            }
        }
    }
}
