// Stand-in for the compatibility action bar that k0.g_2.o() returns: a() hides, b() shows, c(on)
// turns the home-as-up button on or off, each handing on to the activity's platform ActionBar
// (none when the window has no title bar, and then they do nothing).
package k0;

import android.app.ActionBar;
import android.app.Activity;

public class SupportActionBar {
    public final Activity activity;

    public SupportActionBar(Activity activity) {
        this.activity = activity;
    }

    public final ActionBar platform() {
        return this.activity.getActionBar();
    }

    public final void a() {
        ActionBar bar = platform();
        if (bar != null) {
            bar.hide();
        }
    }

    public final void b() {
        ActionBar bar = platform();
        if (bar != null) {
            bar.show();
        }
    }

    public final void c(boolean enabled) {
        ActionBar bar = platform();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
