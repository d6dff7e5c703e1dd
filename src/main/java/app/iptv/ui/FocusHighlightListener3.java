/*
 * Gives focus feedback for one of four screens, chosen by kind, with host cast to the matching
 * activity type; a host of any other type fails with ClassCastException. Kinds 0 and 2 highlight a
 * button with the accent color at full opacity and dim it on blur to a dark background at 0.6
 * alpha. Kind 1 swaps an image between focused and plain drawables. Any other kind scrolls a
 * series screen down to its selected episode and shows or hides the grid selector.
 */
package app.iptv.ui;

import android.app.Activity;
import android.view.View;

import com.melvizo.tvapp.AccountPayCoupons;
import com.melvizo.tvapp.ErrorActivity;
import com.melvizo.tvapp.LoggedAlert;
import com.melvizo.tvapp.SerieDetails;
import com.uptv.v3.R;

public final class FocusHighlightListener3 implements View.OnFocusChangeListener {
    public final Activity host;
    /**
     * Selects the branch: 0 is the coupons submit button, 1 is the error screen, 2 is the logged
     * alert cancel button, and any other value is series details.
     */
    public final int kind;

    public FocusHighlightListener3(Activity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onFocusChange(View view, boolean focused) {
        float alpha;
        View view2;
        // This is the default scroll target, and it stays 0 whenever the selected episode's bottom
        // can't be read.
        int i = 0;
        switch (kind) {
            case 0:
                AccountPayCoupons coup = (AccountPayCoupons) host;
                if (focused) {
                    coup.submitButton.setBackgroundResource(R.color.accent_material_dark_1);
                    view2 = coup.submitButton;
                    alpha = 1.0f;
                } else {
                    coup.submitButton.setBackgroundColor(coup.getResources().getColor(android.R.color.background_dark));
                    view2 = coup.submitButton;
                    alpha = 0.6f;
                }
                view2.setAlpha(alpha);
                return;
            case 1:
                ErrorActivity err = (ErrorActivity) host;
                err.btnErrCheckConnection.setImageResource(focused ? R.drawable.err_settings_focus : R.drawable.err_settings);
                return;
            case 2:
                LoggedAlert alert = (LoggedAlert) host;
                if (focused) {
                    alert.cancelButton.setBackgroundResource(R.color.accent_material_dark_1);
                    view2 = alert.cancelButton;
                    alpha = 1.0f;
                } else {
                    alert.cancelButton.setBackgroundColor(alert.getResources().getColor(android.R.color.background_dark));
                    view2 = alert.cancelButton;
                    alpha = 0.6f;
                }
                view2.setAlpha(alpha);
                return;
            default:
                SerieDetails serie = (SerieDetails) host;
                Object obj = SerieDetails.languageCode;
                // When nothing is selected, getSelectedView returns null, and the exception is
                // swallowed so the scroll falls back to the top. For example, a selected view
                // whose bottom is 300 scrolls the page to y 310.
                try {
                    i = 10 + serie.episodesGrid.getSelectedView().getBottom();
                } catch (Exception e) {
                }
                if (focused) {
                    serie.scrollView.scrollTo(0, i);
                    serie.episodesGrid.setSelector(R.drawable.selector);
                    return;
                }
                // On blur the page returns to the top and the grid's selector becomes transparent,
                // which hides the highlight.
                serie.scrollView.scrollTo(0, 0);
                serie.episodesGrid.setSelector(R.color.transparent);
                return;
        }
    }
}
