/*
 * Starts one of four activities from the home menu, picked by the mode fixed at construction: 0
 * opens PrivateActivity, 1 opens SportActivity, 2 opens a home screen and any other value opens
 * RerunActivity. Each intent is built on the owner activity's application context and started
 * through that activity.
 */
package app.iptv.ui;

import android.content.Intent;
import android.view.View;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.PrivateActivity;
import com.melvizo.tvapp.RerunActivity;
import com.melvizo.tvapp.ShortcutsActivity;
import com.melvizo.tvapp.SportActivity;

public final class ClickListener2 implements View.OnClickListener {
    public final int mode; public final HomeMenu owner;
    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                Intent privateIntent = new Intent(owner.activity.getApplicationContext(), PrivateActivity.class);
                owner.activity.startActivity(privateIntent);
                return;
            case 1:
                Intent sportActivity = new Intent(owner.activity.getApplicationContext(), SportActivity.class);
                owner.activity.startActivity(sportActivity);
                return;
            case 2:
                // classicHome true selects ShortcutsActivity, and false selects HomeActivity.
                Intent intent = !owner.classicHome ? new Intent(owner.activity.getApplicationContext(), HomeActivity.class) : new Intent(owner.activity.getApplicationContext(), ShortcutsActivity.class);
                // Together these flags clear the current task, so the chosen home screen becomes
                // the root of a fresh task with nothing behind it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                owner.activity.startActivity(intent);
                return;
            default:
                Intent rerunIntent = new Intent(owner.activity.getApplicationContext(), RerunActivity.class);
                owner.activity.startActivity(rerunIntent);
        }
    }
    public ClickListener2(HomeMenu owner, int mode) { this.mode = mode; this.owner = owner; }
}
