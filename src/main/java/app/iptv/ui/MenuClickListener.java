/*
 * Click listener on the phone settings screen that starts a screen from it, chosen by the action
 * code fixed at construction.
 */
package app.iptv.ui;

import android.content.Intent;
import android.view.View;

import com.melvizo.tvapp.AccountPinActivity;
import com.melvizo.tvapp.HelpActivity;
import com.melvizo.tvapp.OtherSetting_Phone;

// Opens the account PIN screen (action 0) or the help screen
public final class MenuClickListener implements View.OnClickListener {
    public final OtherSetting_Phone phone;
    public final int action;
    public MenuClickListener(OtherSetting_Phone phone, int action) {
        this.phone = phone;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Any action other than 0, negative values included, opens the help screen.
        switch (action) {
            case 0:
                phone.startActivity(new Intent(phone, AccountPinActivity.class));
                break;
            default:
                phone.startActivity(new Intent(phone, HelpActivity.class));
        }
    }

}
