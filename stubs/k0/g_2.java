// Stand-in for the compatibility activity (an AppCompat-style activity): a plain platform
// Activity whose o() gives its action bar, handing on to the platform's getActionBar().
package k0;

import android.app.Activity;

public class g_2 extends Activity {
    public u_2 supportActionBar;

    public SupportActionBar o() {
        if (this.supportActionBar == null) {
            this.supportActionBar = new u_2(this);
        }
        return this.supportActionBar;
    }
}
