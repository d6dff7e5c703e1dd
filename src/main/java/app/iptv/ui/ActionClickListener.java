/*
 * Routes one click to a screen chosen by action: 0 checks and saves the account fields, 1 submits
 * a payment coupon code, 2 opens account settings, 3 toggles a movie favorite, 4 closes an episode
 * grid, 5 exits the live player, and any other value runs the back handling of the VOD player.
 * Each case casts target to the type its action expects, with no check, so a target of another
 * type throws ClassCastException when clicked. The network work in cases 1 and 3 goes to AsyncTask
 * subclasses on the thread pool executor, so onClick returns at once.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvizo.tvapp.AccountActivity;
import com.melvizo.tvapp.ActivityPay_phone;
import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MovieDetails;
import com.melvizo.tvapp.TvExoPlayerActivityNative;
import com.melvizo.tvapp.VodPlayer2;
import com.uptv.v3.R;

import java.util.Timer;

public final class ActionClickListener implements android.view.View.OnClickListener {

    /**
     * Set at construction and read by the switch on every click, so one listener instance always
     * does the same job.
     */
    public final int action;
    public final Object target;

    public ActionClickListener(final Object target, final int action) {
        this.action = action;
        this.target = target;
    }

    public final void onClick(final View view) {
        int i = this.action;
        switch (i) {
            default:
                // Reached for every action outside 0 to 5. With the overlay not VISIBLE (0), a
                // click leaves the player. With the overlay shown, a click closes the first open
                // list, checked in the order quality, subtitles, audio, and hides the controls
                // only when none of them is open.
                final VodPlayer2 vodPlayer = (VodPlayer2) this.target;
                if (vodPlayer.overlay.getVisibility() != 0) {
                    // The position is read here, ahead of releasePlayer two steps later, so the
                    // reported value is the playback point at the moment of the click.
                    final String value = String.valueOf(vodPlayer.player.getCurrentPosition());
                    final Timer positionTimer = vodPlayer.positionTimer;
                    if (positionTimer != null) {
                        // Timer.cancel discards the timer's scheduled tasks, so none of them runs
                        // after the activity finishes.
                        positionTimer.cancel();
                    }
                    vodPlayer.reportPosition(value);
                    vodPlayer.releasePlayer();
                    vodPlayer.finish();
                    return;
                }
                if (vodPlayer.qualityList.getVisibility() == 0) {
                    // The list goes to View.GONE (8) and focus returns to the menu entry for that
                    // list. The hide countdown is cancelled before startHideTimer runs, so an
                    // older countdown does not keep running beside the new one.
                    vodPlayer.qualityList.setVisibility(8);
                    vodPlayer.qualityMenu.requestFocus();
                    final CountDownTimer hideControlsTimer = vodPlayer.hideControlsTimer;
                    if (hideControlsTimer != null) {
                        hideControlsTimer.cancel();
                    }
                    vodPlayer.startHideTimer();
                    return;
                }
                // Checked only when the quality list is closed; the subtitle list gets the same
                // steps with its own menu entry.
                if (vodPlayer.subsList.getVisibility() == 0) {
                    vodPlayer.subsList.setVisibility(8);
                    vodPlayer.subsMenu.requestFocus();
                    final CountDownTimer hideControlsTimer2 = vodPlayer.hideControlsTimer;
                    if (hideControlsTimer2 != null) {
                        hideControlsTimer2.cancel();
                    }
                    vodPlayer.startHideTimer();
                    return;
                }
                if (vodPlayer.audioList.getVisibility() == 0) {
                    vodPlayer.audioList.setVisibility(8);
                    vodPlayer.audioMenu.requestFocus();
                    final CountDownTimer hideControlsTimer3 = vodPlayer.hideControlsTimer;
                    if (hideControlsTimer3 != null) {
                        hideControlsTimer3.cancel();
                    }
                    vodPlayer.startHideTimer();
                    return;
                }
                // No list is open, so the click hides the controls themselves.
                vodPlayer.hideControls();
                break;
            case 5:
                ((TvExoPlayerActivityNative) this.target).exitPlayer();
                break;
            case 4:
                // Hides the episode grid and the close button, and shows gridLayout again on the
                // details screen reached through the task's details field.
                final EpisodeListTask episodeListTask = (EpisodeListTask) this.target;
                episodeListTask.details.episodesGrid.setVisibility(View.GONE);
                episodeListTask.details.gridLayout.setVisibility(View.VISIBLE);
                episodeListTask.details.closeButton.setVisibility(View.GONE);
                break;
            case 3:
                final MovieDetails movieDetails = (MovieDetails) this.target;
                // isFavorite selects the favorite call: "rem" when set, "add" otherwise.
                if (movieDetails.isFavorite) {
                    final FavoriteToggleTask movieFavoriteTask = new FavoriteToggleTask(movieDetails, "rem");
                    // THREAD_POOL_EXECUTOR lets this task run beside other AsyncTasks instead of
                    // waiting in the default serial queue.
                    movieFavoriteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{movieDetails});
                    break;
                }
                final FavoriteToggleTask movieFavoriteTask2 = new FavoriteToggleTask(movieDetails, "add");
                movieFavoriteTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{movieDetails});
                break;
            case 2:
                final HomeActivity homeActivity = (HomeActivity) this.target;
                final Boolean startupFlag = HomeActivity.startupFlag;
                homeActivity.openAccountSettings();
                break;
            case 1:
                final ActivityPay_phone activityPay_phone = (ActivityPay_phone) this.target;
                // An empty code never reaches the server; a short toast (duration 0,
                // Toast.LENGTH_SHORT) asks for one instead.
                final String string = activityPay_phone.cardCodeField.getText().toString();

                if (!string.equals("")) {
                    // The URL carries the static session code and the raw field text as query
                    // values, so a code of "1234" ends the URL with "&code=1234". The task gets a
                    // one-slot result array.
                    final String xmlUrl = activityPay_phone.getResources().getString(R.string.api_url) + "user/payment/coupon/submit/?user_loggedsession=" + ActivityPay_phone.sessionCode + "&code=" + string;
                    PayPhoneUpdateTask task = new PayPhoneUpdateTask(activityPay_phone, xmlUrl, new String[1]);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{activityPay_phone});
                    break;
                }
                Toast.makeText(activityPay_phone.getApplicationContext(), (CharSequence)"Please Your Enter Code", 0).show();
                break;
            case 0:
                final AccountActivity accountActivity = (AccountActivity)this.target;
                // Cleared first, so a message from an earlier attempt does not stay on screen
                // during this one.
                accountActivity.errView.setText("");
                final String txt_phone = accountActivity.phoneField.getText().toString();
                final String txt_email = accountActivity.emailField.getText().toString();
                final String old_pass = accountActivity.oldPassField.getText().toString();
                final String txt_newPassword = accountActivity.newPassField.getText().toString();
                final String txt_confirmPassword = accountActivity.confirmPassField.getText().toString();

                // Writing old, new and confirm as filled (F) or empty (E): FFF saves when new
                // equals confirm and otherwise marks confirm "not match". EEE saves phone and
                // email with empty password strings.
                if (!old_pass.equals("") && !txt_newPassword.equals("") && !txt_confirmPassword.equals("")) {
                    if (txt_newPassword.equals(txt_confirmPassword)) {
                        accountActivity.saveAccount(txt_phone, txt_email, old_pass, txt_newPassword, txt_confirmPassword);
                    }
                    else {
                        accountActivity.confirmPassField.setError((CharSequence)"Password is not match ");
                    }
                }
                else if (old_pass.equals("") && txt_newPassword.equals("") && txt_confirmPassword.equals("")) {
                    accountActivity.saveAccount(txt_phone, txt_email, old_pass, txt_newPassword, txt_confirmPassword);
                }
                else if (txt_newPassword.equals("") || !txt_confirmPassword.equals("")) {
                    if (txt_newPassword.equals("") && !txt_confirmPassword.equals("")) {
                        accountActivity.newPassField.setError((CharSequence)"Password is empty");
                    }
                    else if (!old_pass.equals("") && txt_newPassword.equals("") && txt_confirmPassword.equals("")) {
                        accountActivity.newPassField.setError((CharSequence)"Password is empty");
                        accountActivity.confirmPassField.setError((CharSequence)"Password is empty");
                    }
                    else if (old_pass.equals("") || txt_newPassword.equals("") || !txt_confirmPassword.equals("")) {
                        if (!old_pass.equals("") && txt_newPassword.equals("") && !txt_confirmPassword.equals("")) {
                            accountActivity.confirmPassField.setError((CharSequence)"Password is not match ");
                        }
                        else if (old_pass.equals("") && !txt_newPassword.equals("") && !txt_confirmPassword.equals("")) {
                            accountActivity.oldPassField.setError((CharSequence)"Password is not match ");
                        }
                    }
                    else {
                        accountActivity.newPassField.setError((CharSequence)"Password is empty");
                    }
                }
                else {
                    accountActivity.confirmPassField.setError((CharSequence)"Password is empty");
                }
                break;
        }
    }
}
