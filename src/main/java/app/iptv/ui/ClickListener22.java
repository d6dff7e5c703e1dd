/*
 * Starts one of the menu's destination activities, picked by the mode fixed at construction: 0
 * opens a TV screen, 1 and 2 both open OtherSetting, and any other value opens MovieActivity.
 */
package app.iptv.ui;

import android.content.Intent;
import android.view.View;

import com.melvizo.tvapp.MovieActivity;
import com.melvizo.tvapp.OtherSetting;
import com.melvizo.tvapp.TvActivity;
import com.melvizo.tvapp.Tv_Home;

public final class ClickListener22 implements View.OnClickListener {
    public final int mode; public final HomeMenu owner;
    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // classicHome true selects TvActivity, and false selects Tv_Home; no flags are
                // set, so the new screen is stacked above the activities already in the task.
                Intent intent = !owner.classicHome ? new Intent(owner.activity.getApplicationContext(), Tv_Home.class) : new Intent(owner.activity.getApplicationContext(), TvActivity.class);
                owner.activity.startActivity(intent);
                return;
            case 1:
                Intent settingsActivity = new Intent(owner.activity.getApplicationContext(), OtherSetting.class);
                owner.activity.startActivity(settingsActivity);
                return;
            // Mode 2 builds the same OtherSetting intent as mode 1.
            case 2:
                Intent vodIntent = new Intent(owner.activity.getApplicationContext(), OtherSetting.class);
                owner.activity.startActivity(vodIntent);
                return;
            default:
                Intent movieActivity = new Intent(owner.activity.getApplicationContext(), MovieActivity.class);
                owner.activity.startActivity(movieActivity);
        }
    }
    public ClickListener22(HomeMenu owner, int mode) { this.mode = mode; this.owner = owner; }
}
