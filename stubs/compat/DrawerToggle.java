// Stand-in for the compatibility drawer toggle (AppCompat's ActionBarDrawerToggle) under the name
// ShortcutsActivity uses: syncState() and onOptionsItemSelected(item) hand on to k0's toggle.
package compat;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import k0.b_2;

public class DrawerToggle extends b_2 {
    public DrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout);
    }

    public final void syncState() {
        g();
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        return e(item);
    }
}
