/*
 * Handles home menu clicks by starting one of three screens from the menu's activity: search for
 * mode 0, home for mode 1 and series for any other mode. requireNonNull throws before an Intent is
 * built if host is null.
 */
package app.iptv.ui;

import android.content.Intent;
import android.view.View;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.SearchActivity;
import com.melvizo.tvapp.SeriesActivity;

import java.util.Objects;

public final class NavigationClickListener implements View.OnClickListener {

    public final int mode;

    public final HomeMenu host;

    public NavigationClickListener(HomeMenu homeMenu, int mode) {
        this.mode = mode;
        this.host = homeMenu;
    }

    public final void onClick(View view) {
        switch (this.mode) {
            case 0: { // SearchActivity
                HomeMenu homeMenu = this.host;
                Objects.requireNonNull(homeMenu);
                // The Intent is built from the application context but started from the activity,
                // so no new-task flag is needed here.
                Intent intent = new Intent(homeMenu.activity.getApplicationContext(), SearchActivity.class);
                homeMenu.activity.startActivity(intent);
                return;
            }

            case 1: { // HomeActivity
                HomeMenu homeMenu2 = this.host;
                Objects.requireNonNull(homeMenu2);
                Intent intent = new Intent(homeMenu2.activity.getApplicationContext(), HomeActivity.class);
                // setFlags replaces any existing flags with this raw combined value, unlike
                // addFlags; only the home route sets flags at all.
                intent.setFlags(335577088);
                homeMenu2.activity.startActivity(intent);
                return;
            }

            default: { // SeriesActivity
                HomeMenu homeMenu3 = this.host;
                Objects.requireNonNull(homeMenu3);
                Intent intent = new Intent(homeMenu3.activity.getApplicationContext(), SeriesActivity.class);
                homeMenu3.activity.startActivity(intent);
                return;
            }
        }
    }
}
