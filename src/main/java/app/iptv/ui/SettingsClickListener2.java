/*
 * Handles the buttons of the OtherSetting screen, with the action number fixed at construction
 * choosing the behaviour. Actions 0 and 1 switch which settings panel is visible and move focus
 * into it, 2 asks the user to confirm logout, and 3 closes any open payment detail form. Every
 * other value checks the three PIN fields and, if they pass, sends a PIN change request through
 * PinResultTask.
 */
package app.iptv.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.melvizo.tvapp.OtherSetting;
import com.uptv.v3.R;

import app.iptv.net.UrlBuilder;

import java.util.ArrayList;
import java.util.Objects;

public final class SettingsClickListener2 implements View.OnClickListener {
    /**
     * 0 shows the account panel, 1 the top-up panel, 2 the logout dialog, 3 resets payment, and
     * any other value changes the PIN.
     */
    public final int action;
    public final OtherSetting settingsScreen;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                OtherSetting settings = settingsScreen;
                // Exactly one of the six panels ends up visible, then focus moves to a button
                // inside it.
                settings.settingLayout.setVisibility(View.GONE);
                settings.editPinLayout.setVisibility(View.GONE);
                settings.accountLayout.setVisibility(View.VISIBLE);
                settings.topUpLayout.setVisibility(View.GONE);
                settings.packagesLayout.setVisibility(View.GONE);
                settings.helpLayout.setVisibility(View.GONE);
                settings.StbAccountButton.requestFocus();
                break;
            case 1:
                OtherSetting settings2 = settingsScreen;
                settings2.editPinLayout.setVisibility(View.GONE);
                settings2.settingLayout.setVisibility(View.GONE);
                settings2.accountLayout.setVisibility(View.GONE);
                settings2.topUpLayout.setVisibility(View.VISIBLE);
                settings2.packagesLayout.setVisibility(View.GONE);
                settings2.helpLayout.setVisibility(View.GONE);
                settings2.TopUpButton.requestFocus();
                break;
            case 2:
                OtherSetting activity = settingsScreen;
                String currentLanguage = OtherSetting.language;
                Objects.requireNonNull(activity);
                // toString drops the styling spans, so only the text and line breaks reach
                // setMessage, while the button labels below are passed as styled text.
                String title = Html.fromHtml("<font color='#ffffff'><b>LogOut</b><br><br>Do you really want to logout the app?</font>").toString();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setMessage(title);
                dialogBuilder.setNegativeButton(Html.fromHtml(new StringBuilder("<font color='#ffffff'>").append(activity.getResources().getString(R.string.generic_no)).append("</font>").toString()), null);
                // A null negative listener only dismisses the dialog; just the positive button
                // hands off to DialogClickListener2 in mode 2.
                dialogBuilder.setPositiveButton(Html.fromHtml("<font color='#ffffff'>" + activity.getResources().getString(R.string.generic_ok) + "</font>"), new DialogClickListener2(activity, 2));
                AlertDialog mAlertDialog = dialogBuilder.create();
                mAlertDialog.show();
                // The buttons are fetched after show because AlertDialog creates them only then;
                // -2 and -1 are the negative and positive button constants.
                Button buttonNegative = mAlertDialog.getButton(-2);
                Button buttonPositive = mAlertDialog.getButton(-1);
                buttonNegative.setBackgroundColor(Color.parseColor("#333333"));
                buttonNegative.setFocusable(true);
                buttonPositive.setBackgroundColor(Color.parseColor("#333333"));
                buttonPositive.setFocusable(true);
                buttonNegative.setOnFocusChangeListener(new BackgroundFocusListener(buttonNegative, 3));
                buttonPositive.setOnFocusChangeListener(new FocusHighlightListener5(buttonPositive, 3));
                break;
            case 3:
                OtherSetting settings3 = settingsScreen;
                // Both fields are cleared and both errors hidden first, whether or not a detail
                // form is open.
                settings3.cardPayToggle.setFocusable(true);
                settings3.tmPayToggle.setFocusable(true);
                settings3.cardPayField.setText("");
                settings3.cardErrorText.setVisibility(View.GONE);
                settings3.tmPayField.setText("");
                settings3.tmErrorText.setVisibility(View.GONE);
                if (settings3.cardPayDetail.getVisibility() == View.VISIBLE) {
                    settings3.cardPayDetail.setVisibility(View.GONE);
                    settings3.cardPayToggle.setVisibility(View.VISIBLE);
                    settings3.cardPayLayout.setVisibility(View.VISIBLE);
                    settings3.cardPayToggle.requestFocus();
                    settings3.closeButton.setVisibility(View.GONE);
                }
                // Checked after the card form, so when both forms were open, the TM toggle ends up
                // holding focus.
                if (settings3.tmPayDetail.getVisibility() == View.VISIBLE) {
                    settings3.tmPayDetail.setVisibility(View.GONE);
                    settings3.tmPayToggle.setVisibility(View.VISIBLE);
                    settings3.tmPayLayout.setVisibility(View.VISIBLE);
                    settings3.tmPayToggle.requestFocus();
                    settings3.closeButton.setVisibility(View.GONE);
                    return;
                }
                return;
            default:
                OtherSetting settings4 = settingsScreen;
                settings4.pinErrorText.setText("");
                String oldPin = settings4.oldPinField.getText().toString();
                String newPin = settings4.newPinField.getText().toString();
                String confirmPin = settings4.confirmPinField.getText().toString();
                // Cases when a field is empty: new empty with confirm filled flags new; new filled
                // with confirm empty flags confirm; only old empty flags old; all three empty
                // flags all three; old filled with new and confirm both empty returns with no
                // message.
                if (oldPin.equals("") || newPin.equals("") || confirmPin.equals("")) {
                    if (newPin.equals("") && !confirmPin.equals("")) {
                        settings4.newPinField.setError("PIN is empty");
                        return;
                    } else if (!newPin.equals("") && confirmPin.equals("")) {
                        settings4.confirmPinField.setError("PIN is empty");
                        return;
                    } else if (oldPin.equals("") && !newPin.equals("") && !confirmPin.equals("")) {
                        settings4.oldPinField.setError("PIN is empty");
                        return;
                    } else if (oldPin.equals("") && newPin.equals("") && confirmPin.equals("")) {
                        settings4.oldPinField.setError("PIN is empty");
                        settings4.newPinField.setError("PIN is empty");
                        settings4.confirmPinField.setError("PIN is empty");
                        return;
                    } else {
                        return;
                    }
                } else if (!newPin.equals(confirmPin)) {
                    settings4.confirmPinField.setError("PIN is not match ");
                    return;
                } else {
                    StringBuilder xmlUrl = new StringBuilder();
                    // The session, then the old and new PIN as typed, are appended to the query
                    // built on the api_xml_url resource.
                    UrlBuilder.appendResource(settings4, R.string.api_xml_url, xmlUrl, "new/user/vipcode/update/?user_loggedsession=");
                    xmlUrl.append(OtherSetting.session);
                    xmlUrl.append("&oldcode=");
                    xmlUrl.append(oldPin);
                    xmlUrl.append("&newcode=");
                    xmlUrl.append(newPin);
                    String xmlUrl2 = xmlUrl.toString();
                    ArrayList eventArray = new ArrayList<>();
                    // The new empty list goes to PinResultTask, which runs on the thread pool with
                    // the settings screen as its parameter.
                    new PinResultTask(settings4, xmlUrl2, eventArray).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, settings4);
                    return;
                }
        }
    }

    public SettingsClickListener2(OtherSetting settingsScreen2, int action2) {
        this.action = action2;
        this.settingsScreen = settingsScreen2;
    }
}
