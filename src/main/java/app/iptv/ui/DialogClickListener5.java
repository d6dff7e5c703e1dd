/*
 * Dispatches a dialog button press by mode, and the mode fixes the owner's expected type: 0 a
 * MainActivity, 1 an UpdateCheckTask, any other value a ShortcutsActivity. A mismatched owner
 * fails with a ClassCastException at the cast. Mode 0 switches the interface language and restarts
 * the screen, mode 1 continues to login, and the default path logs out, returns to the home screen
 * and ends the process.
 */
package app.iptv.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.TextView;

import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.ShortcutsActivity;
import com.uptv.v3.R;

public final class DialogClickListener5 implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object owner;

    public DialogClickListener5(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.owner;
                // A two-way toggle: "th" becomes "en", and any other stored value, including "en",
                // becomes "th".
                String newLang = mainActivity.language.equals("th") ? "en" : "th";
                mainActivity.language = newLang;
                TextView toggle = mainActivity.langToggleView;
                if (newLang.equals("th")) {
                    toggle.setText(mainActivity.getString(R.string.lang_th));
                } else {
                    toggle.setText(mainActivity.getString(R.string.lang_en));
                }
                // commit writes synchronously, so the choice is stored in ihdfiveUserInfo under
                // languagesaved before the activity is torn down.
                SharedPreferences.Editor e = mainActivity.getSharedPreferences("ihdfiveUserInfo", 0).edit();
                e.putString("languagesaved", newLang);
                e.commit();
                LocaleHelper.setLocale(mainActivity.getBaseContext(), newLang);
                // Playback is reset before the activity restarts itself with its own intent; the
                // zero transitions suppress the exit and enter animations.
                mainActivity.mediaPlayer.reset();
                mainActivity.finish();
                mainActivity.overridePendingTransition(0, 0);
                Intent intent = mainActivity.getIntent();
                mainActivity.startActivity(intent);
                mainActivity.overridePendingTransition(0, 0);
                break;
            }
            case 1: {
                UpdateCheckTask task = (UpdateCheckTask) this.owner;
                // Login starts only when manual login is off; otherwise the press does nothing.
                if (!task.activity.manualLogin) {
                    task.activity.login();
                    break;
                }
                break;
            }
            default: {
                ShortcutsActivity activity = (ShortcutsActivity) this.owner;
                activity.logout();
                Intent homeIntent = new Intent("android.intent.action.MAIN");
                homeIntent.addCategory("android.intent.category.HOME");
                homeIntent.setFlags(268435456);
                activity.startActivity(homeIntent);
                // After the home screen is launched, finishAffinity closes every activity in this
                // task.
                activity.finishAffinity();
                // after the logout request, which runs on the serial executor
                AsyncTask.SERIAL_EXECUTOR.execute(() -> System.exit(0));
                break;
            }
        }
    }
}
