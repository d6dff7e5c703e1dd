// Stand-in for AppCompat's WindowDecorActionBar, the action bar of an AppCompatActivity's window
// with its bar view: mDecorToolbar.setDisplayOptions(options) sets the display options of the
// platform ActionBar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.DecorToolbar;

public class WindowDecorActionBar extends ActionBar {
    public final DecorToolbar mDecorToolbar;

    public WindowDecorActionBar(Activity activity) {
        super(activity);
        this.mDecorToolbar = new DecorToolbar(this);
    }
}
