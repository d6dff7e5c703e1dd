/*
 * One focus listener class is shared by several screens. Its mode picks both the activity type the
 * stored Activity is cast to and the visual change made. Modes 0 to 4 restyle a bank-payment
 * submit button, an error screen's OK image, a feedback send button, a movie details phone list
 * selector and a series seasons grid. Any other mode drives a player's time bar. The mode must
 * match the activity passed in, or the cast throws ClassCastException on the first focus change.
 */
package app.iptv.ui;

import android.app.Activity;
import android.view.View;

import com.melvizo.tvapp.AccountPayBank;
import com.melvizo.tvapp.ErrorActivity;
import com.melvizo.tvapp.FeedbackActivity;
import com.melvizo.tvapp.MovieDetails;
import com.melvizo.tvapp.SerieDetails;
import com.melvizo.tvapp.VodPlayer2;
import com.uptv.v3.R;

public final class FocusHandler implements View.OnFocusChangeListener {
    /**
     * Fixed at construction and read on every focus change to choose a case below.
     */
    public final int mode;
    public final Activity activity;

    public FocusHandler(final Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (this.mode) {
            case 0: {
                AccountPayBank accountPayBank = (AccountPayBank) FocusHandler.this.activity;
                if (hasFocus) {
                    accountPayBank.submitButton
                            .setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    accountPayBank.submitButton
                            .setBackgroundColor(accountPayBank.getResources()
                                    .getColor(android.R.color.background_dark));
                }
                // Alpha is set to 1 in both focus states here, unlike mode 2, which dims the
                // button to 0.6 when focus leaves.
                accountPayBank.submitButton.setAlpha(1f);
            }
            break;

            case 1: {
                ((ErrorActivity) FocusHandler.this.activity).btnErrOk
                        .setImageResource(hasFocus ? R.drawable.err_back_focus
                                : R.drawable.err_back);
            }
            break;

            case 2: {
                FeedbackActivity feedbackActivity = (FeedbackActivity) FocusHandler.this.activity;
                View sendButton = feedbackActivity.btn;
                    if (hasFocus) {
                        sendButton
                                .setBackgroundResource(R.color.accent_material_dark_1);

                        sendButton.setAlpha(1f);

                    } else {
                        sendButton
                                .setBackgroundColor(feedbackActivity.getResources()
                                        .getColor(android.R.color.background_dark));

                        sendButton.setAlpha(0.6f);

                    }
            }
            break;

            case 3: {
                MovieDetails MovieDetails = (MovieDetails) FocusHandler.this.activity;
                MovieDetails.phoneList
                        .setSelector(hasFocus ? R.drawable.selector
                                : R.color.transparent);
            }
            break;

            case 4: {
                SerieDetails SerieDetails = (SerieDetails) FocusHandler.this.activity;
                String language = SerieDetails.languageCode;
                int top=0;
                // The target is the selected season cell's bottom plus 10 px. If no view is
                // selected, the exception is swallowed and top stays 0, so gaining focus then
                // scrolls to the top.
                try {
                    top = SerieDetails.seasonsGrid
                            .getSelectedView().getBottom() + 10;
                } catch (Exception ignored) {
                }


                    if (hasFocus) {
                        SerieDetails.seasonsGrid
                                .setSelector(R.drawable.selector);
                        SerieDetails.scrollView
                                .scrollTo(0, top);
                    } else {
                        SerieDetails.seasonsGrid
                                .setSelector(R.color.transparent);
                        // Losing focus always scrolls back to the top, whatever was selected.
                        SerieDetails.scrollView
                                .scrollTo(0, 0);
                    }

            }
            break;
            default: {

                VodPlayer2 vodPlayer2 = (VodPlayer2) FocusHandler.this.activity;
                View timeBar = vodPlayer2.timeBar;
                    if (hasFocus) {

                        timeBar.setAlpha(1f);
                        // Gaining focus restarts the auto-hide countdown by cancelling
                        // hideControlsTimer and calling startHideTimer, so the controls stay up
                        // while the time bar is focused.
                        vodPlayer2.hideControlsTimer.cancel();
                        vodPlayer2.startHideTimer();
                    } else {
                        // Losing focus only dims the bar. The hide timer keeps running.
                        timeBar.setAlpha(0.6f);
                    }
            }

        }


    }

}
