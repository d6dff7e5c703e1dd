/*
 * Click listener on the phone settings screen that starts either the settings screen or the
 * package screen, chosen by the action code fixed at construction.
 */
package app.iptv.ui;

import android.content.Intent;
import android.view.View;

import com.melvizo.tvapp.ActivityPackage;
import com.melvizo.tvapp.OtherSetting_Phone;
import com.melvizo.tvapp.SettingsActivity;

// Opens the settings screen (action 0) or the package screen
public final class SettingsClickListener3 implements View.OnClickListener {
    public final OtherSetting_Phone phone;
    public final int action;
    public SettingsClickListener3(OtherSetting_Phone phone, int action) {
        this.phone = phone;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Any action other than 0, negative values included, opens the package screen.
        switch (action) {
            case 0:
                phone.startActivity(new Intent(phone, SettingsActivity.class));
                break;
            default:
                phone.startActivity(new Intent(phone, ActivityPackage.class));
        }
    }

}
