// Stand-in for AppCompat's ActionBarDrawerToggle: added to a DrawerLayout as its drawer listener,
// its home button opens and closes the start drawer; syncState() syncs the action bar with the
// drawer.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    public final Activity activity;
    public final DrawerLayout drawerLayout;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    // Syncs the action bar's home button with the drawer's state.
    public final void syncState() {
        // No drawer-arrow icon is drawn here, unlike AppCompat's toggle.
        ActionBar bar = this.activity.getActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(true);
            bar.setHomeActionContentDescription(this.drawerLayout.isDrawerOpen(Gravity.START)
                    ? "Close navigation drawer" : "Open navigation drawer");
        }
    }

    // The home button toggles the drawer and is consumed; any other item is not.
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home) {
            return false;
        }
        // Lock mode is ignored here; AppCompat's toggle respects a drawer locked open or closed.
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        } else {
            this.drawerLayout.openDrawer(Gravity.START);
        }
        return true;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
