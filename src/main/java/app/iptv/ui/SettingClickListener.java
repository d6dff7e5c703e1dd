/*
 * Runs one of five actions on the OtherSetting screen, chosen by index: 0 shows only the settings
 * panel, 1 shows only the packages panel, 2 opens the card-pay detail, 3 submits a coupon code,
 * and any other value checks the account form. The coupon path builds a coupon submit URL from
 * api_url, the static session and the encoded code, then runs AccountUpdateTask2 on the thread
 * pool. The account path calls saveAccount only when all three password fields are empty, or all
 * are filled with new matching confirm. Other mixes set field errors and return.
 */
package app.iptv.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.OtherSetting;
import com.uptv.v3.R;

import app.iptv.net.UrlBuilder;

public final class SettingClickListener implements View.OnClickListener {
    public final int index;
    public final OtherSetting settings;

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                OtherSetting otherSetting = this.settings;
                otherSetting.settingLayout.setVisibility(View.VISIBLE);
                otherSetting.editPinLayout.setVisibility(View.GONE);
                otherSetting.accountLayout.setVisibility(View.GONE);
                otherSetting.topUpLayout.setVisibility(View.GONE);
                otherSetting.packagesLayout.setVisibility(View.GONE);
                otherSetting.helpLayout.setVisibility(View.GONE);
                otherSetting.SettingButton.requestFocus();
                // Showing the settings panel also resets the static HomeMenu.sessionTag to an
                // empty string.
                HomeMenu.sessionTag = "";
                return;
            case 1:
                OtherSetting otherSetting2 = this.settings;
                otherSetting2.editPinLayout.setVisibility(View.GONE);
                otherSetting2.settingLayout.setVisibility(View.GONE);
                otherSetting2.accountLayout.setVisibility(View.GONE);
                otherSetting2.topUpLayout.setVisibility(View.GONE);
                otherSetting2.packagesLayout.setVisibility(View.VISIBLE);
                otherSetting2.helpLayout.setVisibility(View.GONE);
                otherSetting2.PackagesButton.requestFocus();
                return;
            case 2:
                OtherSetting otherSetting3 = this.settings;
                otherSetting3.cardPayDetail.setVisibility(View.VISIBLE);
                otherSetting3.cardPayToggle.setVisibility(View.GONE);
                otherSetting3.tmPayLayout.setVisibility(View.GONE);
                otherSetting3.closeButton.setVisibility(View.VISIBLE);
                otherSetting3.closeButton.requestFocus();
                otherSetting3.cardPayToggle.setFocusable(false);
                return;
            case 3:
                OtherSetting otherSetting4 = this.settings;
                String code = otherSetting4.cardPayField.getText().toString();
                // Only an exact empty string is rejected, so spaces are still submitted.
                if (!code.equals("")) {
                    StringBuilder builder = new StringBuilder();
                    UrlBuilder.appendResource(otherSetting4, R.string.api_url, builder, "user/payment/coupon/submit/?user_loggedsession=");
                    // Uri.encode keeps characters such as & in the code from splitting the query.
                    String url = builder.append(OtherSetting.session).append("&code=").append(Uri.encode(code)).toString();
                    new AccountUpdateTask2(otherSetting4, url, new String[1]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{otherSetting4});
                    return;
                }
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(otherSetting4.getApplicationContext(), "Please Your Enter Code", 0).show();
                return;
            default:
                OtherSetting otherSetting5 = this.settings;
                // Clears any earlier message before the new checks run.
                otherSetting5.errortxt.setText("");
                String phone = otherSetting5.phoneField.getText().toString();
                String email = otherSetting5.emailField.getText().toString();
                String oldPass = otherSetting5.oldPassField.getText().toString();
                String newPass = otherSetting5.newPassField.getText().toString();
                String confirmPass = otherSetting5.confirmPassField.getText().toString();
                // Phone and email are not checked here; only the three password fields decide the
                // path.
                if (oldPass.equals("") || newPass.equals("") || confirmPass.equals("")) {
                    if (oldPass.equals("") && newPass.equals("") && confirmPass.equals("")) {
                        // With all three empty, saveAccount still runs and receives empty password
                        // strings.
                        otherSetting5.saveAccount(phone, email, oldPass, newPass, confirmPass);
                        return;
                    } else if (!newPass.equals("") && confirmPass.equals("")) {
                        otherSetting5.confirmPassField.setError("Password is empty");
                        return;
                    } else if (newPass.equals("") && !confirmPass.equals("")) {
                        otherSetting5.newPassField.setError("Password is empty");
                        return;
                    } else if (!oldPass.equals("") && newPass.equals("") && confirmPass.equals("")) {
                        // Only the old password filled: both new fields get Password is empty.
                        otherSetting5.newPassField.setError("Password is empty");
                        otherSetting5.confirmPassField.setError("Password is empty");
                        return;
                    } else if (!oldPass.equals("") && !newPass.equals("") && confirmPass.equals("")) {
                        otherSetting5.newPassField.setError("Password is empty");
                        return;
                    } else if (!oldPass.equals("") && newPass.equals("") && !confirmPass.equals("")) {
                        otherSetting5.confirmPassField.setError("Password is not match ");
                        return;
                    } else if (!oldPass.equals("") || newPass.equals("") || confirmPass.equals("")) {
                        return;
                    } else {
                        otherSetting5.oldPassField.setError("Password is not match ");
                        return;
                    }
                } else if (newPass.equals(confirmPass)) {
                    otherSetting5.saveAccount(phone, email, oldPass, newPass, confirmPass);
                    return;
                } else {
                    // Reached with all three filled but unequal, for example new b and confirm c.
                    otherSetting5.confirmPassField.setError("Password is not match ");
                    return;
                }
        }
    }

    /**
     * index picks the onClick branch; any value above 3 reaches the account check.
     */
    public SettingClickListener(OtherSetting otherSetting, int index) {
        this.index = index;
        this.settings = otherSetting;
    }
}
