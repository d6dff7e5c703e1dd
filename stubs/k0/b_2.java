// Stand-in for the drawer toggle (an action-bar drawer toggle): added to a DrawerLayout with a(..),
// its home button opens and closes the start drawer; g() syncs the action bar with the drawer.
package k0;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class b_2 implements DrawerLayout.DrawerListener {
    public final Activity activity;
    public final DrawerLayout drawerLayout;

    public b_2(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    // Syncs the action bar's home button with the drawer's state.
    public final void g() {
        ActionBar bar = this.activity.getActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(true);
            bar.setHomeActionContentDescription(this.drawerLayout.isDrawerOpen(Gravity.START)
                    ? "Close navigation drawer" : "Open navigation drawer");
        }
    }

    // The home button toggles the drawer and is consumed; any other item is not.
    public final boolean e(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home) {
            return false;
        }
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        } else {
            this.drawerLayout.openDrawer(Gravity.START);
        }
        return true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        g();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        g();
    }
}
