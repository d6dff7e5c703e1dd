/*
 * Handles a click on one of the host screen's settings entries, chosen by the action code given at
 * construction. 0 opens the account screen, 1 opens the payment screen, and any other value shows
 * a logout confirmation dialog. Confirming hands the host to SettingsConfirmListener, while the
 * negative button has no listener and just closes the dialog.
 */
package app.iptv.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.melvizo.tvapp.AccountActivity;
import com.melvizo.tvapp.ActivityPay_phone;
import com.melvizo.tvapp.OtherSetting_Phone;
import com.uptv.v3.R;

import java.util.Objects;

public final class SettingsClickListener
implements View.OnClickListener {
    public final int action;
    public final OtherSetting_Phone host;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                OtherSetting_Phone otherSetting_Phone = host;
                String language = OtherSetting_Phone.language;
                // requireNonNull makes a listener built with a null host throw
                // NullPointerException at click time, before any screen is started.
                Objects.requireNonNull(otherSetting_Phone);
                Intent intent = new Intent((Context)otherSetting_Phone, AccountActivity.class);
                otherSetting_Phone.startActivity(intent);
                return;
            }
            case 1: {
                OtherSetting_Phone otherSetting_Phone = host;
                String language = OtherSetting_Phone.language;
                Objects.requireNonNull(otherSetting_Phone);
                Intent intent = new Intent((Context)otherSetting_Phone, ActivityPay_phone.class);
                otherSetting_Phone.startActivity(intent);
                return;
            }
        }
        // Reached for every action value other than 0 and 1.
        OtherSetting_Phone otherSetting_Phone = host;
        String language = OtherSetting_Phone.language;
        Objects.requireNonNull(otherSetting_Phone);
        String message = Html.fromHtml("<font color='#ffffff'><b>LogOut</b><br><br>Do you really want to logout the app?</font>").toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(otherSetting_Phone);
        builder.setMessage(message);
        builder.setNegativeButton(Html.fromHtml("<font color='#ffffff'>" + otherSetting_Phone.getResources().getString(R.string.generic_no) + "</font>"), null);
        builder.setPositiveButton(Html.fromHtml("<font color='#ffffff'>" + otherSetting_Phone.getResources().getString(R.string.generic_ok) + "</font>"), new SettingsConfirmListener(otherSetting_Phone));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The buttons can be styled only after show() has created the dialog. -2 is the negative
        // button and -1 the positive one.
        Button button = alertDialog.getButton(-2);
        Button button2 = alertDialog.getButton(-1);
        // Both buttons get the same dark background and are made focusable so key navigation can
        // reach them. Each also gets its own focus listener.
        button.setBackgroundColor(Color.parseColor((String)"#333333"));
        button.setFocusable(true);
        button2.setBackgroundColor(Color.parseColor((String)"#333333"));
        button2.setFocusable(true);
        button.setOnFocusChangeListener((View.OnFocusChangeListener)new FocusHighlightListener5(button, 4));
        button2.setOnFocusChangeListener((View.OnFocusChangeListener)new FocusHighlightListener6(button2, 2));
    }

    public SettingsClickListener(OtherSetting_Phone otherSetting_Phone, int action) {
        this.action = action;
        host = otherSetting_Phone;
    }
}
