// Stand-in for AppCompat's ActionBar, the bar that AppCompatActivity.getSupportActionBar()
// returns: hide(), show() and setDisplayHomeAsUpEnabled(on) hand on to the activity's platform
// ActionBar (none when the window has no title bar, and then they do nothing).
package android.support.v7.app;

import android.app.Activity;

public abstract class ActionBar {
    public final Activity activity;

    public ActionBar(Activity activity) {
        this.activity = activity;
    }

    public final android.app.ActionBar platform() {
        return this.activity.getActionBar();
    }

    public final void hide() {
        android.app.ActionBar bar = platform();
        if (bar != null) {
            bar.hide();
        }
    }

    public final void show() {
        android.app.ActionBar bar = platform();
        if (bar != null) {
            bar.show();
        }
    }

    public final void setDisplayHomeAsUpEnabled(boolean enabled) {
        android.app.ActionBar bar = platform();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
