// Stand-in for AppCompat's AppCompatActivity: a plain platform Activity whose
// getSupportActionBar() gives its action bar, handing on to the platform's getActionBar().
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    private WindowDecorActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        // Never null here, unlike AppCompat, which gives null when the window has no action bar.
        if (this.supportActionBar == null) {
            this.supportActionBar = new WindowDecorActionBar(this);
        }
        return this.supportActionBar;
    }
}
