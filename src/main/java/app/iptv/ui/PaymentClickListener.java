/*
 * Runs one of four actions on the OtherSetting screen, chosen by index: 0 shows only the edit-PIN
 * panel, 1 shows only the help panel, 2 opens the tmPay detail with its close button, and any
 * other value checks an entered tmPay code. The check builds a check_status URL from the api_url
 * resource, the static session and the code, then runs PaymentResultTask on the shared thread
 * pool. An empty field only shows a toast.
 */
package app.iptv.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.OtherSetting;
import com.uptv.v3.R;

import app.iptv.net.UrlBuilder;

public final class PaymentClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; any value above 2 reaches the code-check branch.
     */
    public final int index;
    public final OtherSetting settings;

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                OtherSetting otherSetting = this.settings;
                otherSetting.editPinLayout.setVisibility(View.VISIBLE);
                otherSetting.settingLayout.setVisibility(View.GONE);
                otherSetting.accountLayout.setVisibility(View.GONE);
                otherSetting.topUpLayout.setVisibility(View.GONE);
                otherSetting.packagesLayout.setVisibility(View.GONE);
                otherSetting.helpLayout.setVisibility(View.GONE);
                otherSetting.PinButton.requestFocus();
                return;
            case 1:
                OtherSetting otherSetting2 = this.settings;
                otherSetting2.editPinLayout.setVisibility(View.GONE);
                otherSetting2.settingLayout.setVisibility(View.GONE);
                otherSetting2.accountLayout.setVisibility(View.GONE);
                otherSetting2.topUpLayout.setVisibility(View.GONE);
                otherSetting2.packagesLayout.setVisibility(View.GONE);
                otherSetting2.helpLayout.setVisibility(View.VISIBLE);
                otherSetting2.HelpButton.requestFocus();
                return;
            case 2:
                OtherSetting otherSetting3 = this.settings;
                otherSetting3.tmPayDetail.setVisibility(View.VISIBLE);
                otherSetting3.tmPayToggle.setVisibility(View.GONE);
                otherSetting3.cardPayLayout.setVisibility(View.GONE);
                otherSetting3.closeButton.setVisibility(View.VISIBLE);
                otherSetting3.closeButton.requestFocus();
                otherSetting3.tmPayToggle.setFocusable(false);
                return;
            default:
                OtherSetting otherSetting4 = this.settings;
                String str = otherSetting4.tmPayField.getText().toString();
                // Only an exact empty string is rejected, so a code made of spaces is still sent.
                if (!str.equals("")) {
                    StringBuilder builder = new StringBuilder();
                    UrlBuilder.appendResource(otherSetting4, R.string.api_url, builder, "user/payment/truemoney/check_status/?user_loggedsession=");
                    // Uri.encode escapes the code, so a value such as a&b becomes a%26b and cannot
                    // add query parameters.
                    String string = builder.append(OtherSetting.session).append("&code=").append(Uri.encode(str)).toString();
                    // executeOnExecutor with THREAD_POOL_EXECUTOR lets the check run alongside
                    // other AsyncTasks instead of queuing on the serial executor.
                    new PaymentResultTask(otherSetting4, string, new String[1], new String[1], str).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{otherSetting4});
                    return;
                }
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(otherSetting4.getApplicationContext(), "Please Your Enter Code", 0).show();
                return;
        }
    }

    public PaymentClickListener(OtherSetting otherSetting, int index) {
        this.index = index;
        this.settings = otherSetting;
    }
}
