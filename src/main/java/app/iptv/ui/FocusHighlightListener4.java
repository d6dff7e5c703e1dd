/*
 * Restyles a control on one of several screens when it gains or loses focus, with the mode given
 * at construction deciding which activity type the target is cast to and which view changes.
 * Submit buttons switch between an accent colour when focused and a darker colour otherwise, and
 * modes 2, 4 and 5 also dim them to 0.6 alpha. The other modes swap an image, a grid selector or a
 * background colour.
 */
package app.iptv.ui;

import android.app.Activity;
import android.view.View;

import com.melvizo.tvapp.AccountPayTm;
import com.melvizo.tvapp.ErrorActivity;
import com.melvizo.tvapp.ForgetPassActivity;
import com.melvizo.tvapp.MovieDetails;
import com.melvizo.tvapp.PinActivity;
import com.melvizo.tvapp.RegisterActivity;
import com.melvizo.tvapp.SerieDetails;
import com.uptv.v3.R;

public final class FocusHighlightListener4 implements View.OnFocusChangeListener {

    /**
     * Must match the target's type: 0 AccountPayTm, 1 ErrorActivity, 2 ForgetPassActivity, 3
     * MovieDetails, 4 PinActivity, 5 RegisterActivity, and anything else SerieDetails; a mismatch
     * throws ClassCastException at the cast.
     */
    public final int mode;
    public final Activity target;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        int i = mode;
        // Shared defaults: full opacity, and transparent as the fallback drawable used by mode 3
        // and the default branch.
        float alpha = 1.0F;
        int drawableId = R.color.transparent;
        switch (i) {
            case 0:
                AccountPayTm accountPay = (AccountPayTm) target;
                if (hasFocus) {
                    accountPay.submitButton.setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    accountPay.submitButton.setBackgroundColor(accountPay.getResources().getColor(android.R.color.background_dark));
                }
                // Unlike modes 2, 4 and 5, this button stays fully opaque in both states.
                accountPay.submitButton.setAlpha(1.0F);
                return;
            case 1:
                ((ErrorActivity) target).btnErrRestartApp.setImageResource(hasFocus ? R.drawable.err_reload_focus : R.drawable.err_reload);
                return;
            case 2:
                ForgetPassActivity forgetPass = (ForgetPassActivity) target;
                View btn = forgetPass.submitButton;
                if (hasFocus) {
                    btn.setBackgroundResource(R.color.accent_material_dark_1);
                    btn = forgetPass.submitButton;
                } else {
                    // This screen uses a second accent colour when unfocused, where the other
                    // submit buttons use the platform's dark background.
                    btn.setBackgroundResource(R.color.accent_material_dark_2);
                    btn = forgetPass.submitButton;
                    // Unfocused buttons fade to 60 percent, while focused ones keep the 1.0
                    // default.
                    alpha = 0.6F;
                }
                btn.setAlpha(alpha);
                return;
            case 3:
                MovieDetails movieDetails = (MovieDetails) target;
                movieDetails.tabletGrid.setSelector(hasFocus ? R.drawable.selector : drawableId);
                return;
            case 4:
                PinActivity pin = (PinActivity) target;
                View btn2 = pin.submitButton;
                if (hasFocus) {
                    btn2.setBackgroundResource(R.color.accent_material_dark_1);
                    btn2 = pin.submitButton;
                } else {
                    btn2.setBackgroundColor(pin.getResources().getColor(android.R.color.background_dark));
                    btn2 = pin.submitButton;
                    alpha = 0.6F;
                }
                btn2.setAlpha(alpha);
                return;
            case 5:
                RegisterActivity register = (RegisterActivity) target;
                View btn3 = register.submitButton;
                if (hasFocus) {
                    btn3.setBackgroundResource(R.color.accent_material_dark_1);
                    btn3 = register.submitButton;
                } else {
                    btn3.setBackgroundColor(register.getResources().getColor(android.R.color.background_dark));
                    btn3 = register.submitButton;
                    alpha = 0.6F;
                }
                btn3.setAlpha(alpha);
                return;
            default:
                SerieDetails serieDetails = (SerieDetails) target;
                View btn4 = serieDetails.backgroundImage;
                if (hasFocus) {
                    // Only the focused state turns yellow; losing focus resets the background to
                    // transparent.
                    drawableId = R.color.yellow;
                }
                btn4.setBackgroundResource(drawableId);
                return;
        }
    }

    public FocusHighlightListener4(Activity target, int selectedMode) {
        this.mode = selectedMode;
        this.target = target;
    }
}
