/*
 * Recolours the button it was built with whenever a focus change is reported. kind selects one of
 * six branches. Each branch reads a static field of a different screen class and then applies
 * either the accent colour resource or dark grey, so the visible result is the same for every
 * kind.
 */
package app.iptv.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.OtherSetting_Phone;
import com.melvizo.tvapp.ShortcutsActivity;
import com.melvizo.tvapp.peedTestActivity;
import com.melvizo.tvapp.peedTest_Phone;
import com.uptv.v3.R;

// Gives a button the accent background while focused and dark grey otherwise.
public final class FocusHighlightListener6 implements View.OnFocusChangeListener {

    /**
     * Values 0 to 4 select their own case and any other value falls to the default branch.
     */
    public final int kind;

    /**
     * Target of the colour change. The view argument of onFocusChange is ignored, so this should
     * be the view the listener is attached to if the highlight is to follow that view's own focus.
     */
    public final Button button;

    public FocusHighlightListener6(Button button, int kind) {
        this.kind = kind;
        this.button = button;
    }

    public final void onFocusChange(View view, boolean gainedFocus) {
        switch (this.kind) {
            case 0: { // MainActivity
                Button button = this.button;
                Integer num = MainActivity.appVersion;
                if (gainedFocus) {
                    // setBackgroundResource takes a resource id, so the accent colour is looked up
                    // from the app's colour resources.
                    button.setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    // A six-digit hex string carries no alpha, so parseColor returns the opaque
                    // colour 0xFF333333.
                    button.setBackgroundColor(Color.parseColor("#333333"));
                }
                return;
            }
            case 1: { // MainActivity
                Button button = this.button;
                Integer num = MainActivity.appVersion;
                if (gainedFocus) {
                    button.setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    button.setBackgroundColor(Color.parseColor("#333333"));
                }
                return;
            }

            case 2: { // OtherSetting_Phone
                Button button = this.button;
                String str = OtherSetting_Phone.language;
                if (gainedFocus) {
                    button.setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    button.setBackgroundColor(Color.parseColor("#333333"));
                }
                return;
            }

            case 3: { // ShortcutsActivity
                Button button = this.button;
                String str = ShortcutsActivity.language;
                if (gainedFocus) {
                    button.setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    button.setBackgroundColor(Color.parseColor("#333333"));
                }
                return;
            }

            case 4: { // peedTestActivity
                Button button = this.button;
                String str = peedTestActivity.session;
                if (gainedFocus) {
                    button.setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    button.setBackgroundColor(Color.parseColor("#333333"));
                }
                return;
            }

            default: { // peedTest_Phone
                Button button = this.button;
                String str = peedTest_Phone.session;
                if (gainedFocus) {
                    button.setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    button.setBackgroundColor(Color.parseColor("#333333"));
                }
                return;
            }
        }
    }
}
