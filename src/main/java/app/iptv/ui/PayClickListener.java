/*
 * Handles two actions on the phone payment screen, chosen by kind. Kind 0 opens the card form. Any
 * other kind submits the entered TrueMoney code for a status check. The check runs off the UI
 * thread in PaymentStatusTask2 on the shared thread pool, so repeated clicks can start several
 * checks that run concurrently.
 */
package app.iptv.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.ActivityPay_phone;
import com.uptv.v3.R;

public final class PayClickListener implements View.OnClickListener {
        public final int kind;
    public final ActivityPay_phone activity;

    public PayClickListener(ActivityPay_phone activityPay_phone, int kind) {
        this.kind = kind;
        this.activity = activityPay_phone;
    }

        public final void onClick(View view) {
            switch (this.kind) {
                case 0: { 
                    ActivityPay_phone activityPay_phone = this.activity;
                    // 0 is VISIBLE and 8 is GONE, so the card form shows and both method buttons
                    // are hidden.
                    activityPay_phone.cardDetailLayout.setVisibility(0);
                    activityPay_phone.trueMoneyButton.setVisibility(8);
                    activityPay_phone.cardPayButton.setVisibility(8);
                    return;
                }

                default: { 
                    ActivityPay_phone activityPay_phone = this.activity;
                    String code = activityPay_phone.trueMoneyCodeField.getText().toString();
                    // Only an exactly empty string is rejected; a code made of spaces still goes
                    // to the server.
                    if (!code.equals("")) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(activityPay_phone.getResources().getString(R.string.api_url));
                        builder.append("user/payment/truemoney/check_status/?user_loggedsession=");
                        builder.append(ActivityPay_phone.sessionCode);
                        builder.append("&code=");
                        // Uri.encode escapes characters outside the unreserved set, e.g. a code of
                        // 12 34 is sent as 12%2034.
                        builder.append(Uri.encode(code));
                        String xmlurl = builder.toString();
                        Log.e("xmlurl", xmlurl);
                        // One-element arrays serve as result slots the task can fill; both start
                        // as null.
                        String[] results = new String[1];
                        String[] status = new String[1];
                        new PaymentStatusTask2(activityPay_phone, xmlurl, results, status, code).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, activityPay_phone);
                        return;
                    }
                    // Duration 0 is LENGTH_SHORT.
                    Toast.makeText(activityPay_phone.getApplicationContext(), "Please Your Enter Code", 0).show();
                    return;
                }
            }
        }

}
