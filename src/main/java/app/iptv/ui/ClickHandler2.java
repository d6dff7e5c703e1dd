/*
 * Dispatches each click on kind to one of seven actions, each tied to a specific host activity:
 * revealing the TrueMoney form, opening a trailer from the home or series screen, starting movie
 * playback, raising the search keyboard, toggling the live player overlay, or leaving either VOD
 * player. Each case casts host to the activity it expects, so the kind given to the constructor
 * must match the activity passed with it, or the cast throws ClassCastException at click time.
 * Every branch ends in return, so a click runs only one action.
 */
package app.iptv.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melvizo.tvapp.ActivityPay_phone;
import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MovieDetails;
import com.melvizo.tvapp.SearchActivity;
import com.melvizo.tvapp.SerieDetails;
import com.melvizo.tvapp.TrailerActivity;
import com.melvizo.tvapp.TvExoPlayerActivityNative;
import com.melvizo.tvapp.VodPlayer2;
import com.melvizo.tvapp.VodPlayerClassic;

import java.util.Objects;

// Click actions for several activities; the kind selects which one runs.
public final class ClickHandler2 implements View.OnClickListener {
    // Selects which action this listener runs.
    public final int kind;

    /**
     * Activity the action runs on; its runtime type must be the one onClick casts to for this
     * kind.
     */
    public final Activity host;

    public ClickHandler2(Activity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ActivityPay_phone activityPay_phone = (ActivityPay_phone) this.host;
                // 0 is VISIBLE and 8 is GONE, so the TrueMoney details appear while both payment
                // method buttons disappear.
                activityPay_phone.trueMoneyDetailLayout.setVisibility(0);
                activityPay_phone.cardPayButton.setVisibility(8);
                activityPay_phone.trueMoneyButton.setVisibility(8);
                return;
            }

            case 1: {
                HomeActivity homeActivity = (HomeActivity) this.host;
                // Fails fast with a NullPointerException if host is null, before any Intent is
                // built.
                Objects.requireNonNull(homeActivity);
                Intent intent = new Intent(homeActivity, TrailerActivity.class);
                intent.putExtra("movie_youtubeid", homeActivity.heroTrailerId);
                homeActivity.startActivity(intent);
                return;
            }

            case 2: {
                MovieDetails movieDetails = (MovieDetails) this.host;
                // extPlayer decides between the external-player task and the in-app VodPlayer2
                // screen.
                if (movieDetails.extPlayer) {
                    // External-player path.
                    String title = movieDetails.movieName;
                    // One-element arrays act as mutable result slots that MoviePlayTask can fill;
                    // all start as empty strings.
                    String[] playUrl = {""};
                    String[] stopResult = {""};
                    String[] watchHd = {""};
                    new MoviePlayTask(movieDetails, watchHd, playUrl, stopResult, title).execute();
                } else {
                    Intent intent = new Intent(movieDetails.getApplicationContext(), VodPlayer2.class);
                    intent.putExtra("TYPE", "movie");
                    intent.putExtra("CODE", movieDetails.movieCode);
                    intent.putExtra("SERVER", "0");
                    intent.putExtra("SEASON", "0");
                    intent.putExtra("EPISODE", "0");
                    intent.putExtra("LASTPOS_ID", movieDetails.lastPosition);
                    Log.e("youtubeid", movieDetails.getIntent().getExtras().getString("movie_youtubeid"));
                    // This second put under TYPE replaces the earlier movie value. The player gets
                    // vip when the launching intent's movie_youtubeid is xxx and vod otherwise,
                    // e.g. an id of abc gives vod.
                    intent.putExtra(
                            "TYPE",
                            movieDetails.getIntent().getExtras().getString("movie_youtubeid")
                                    .equals("xxx") ? "vip" : "vod"
                    );
                    movieDetails.startActivity(intent);
                }
                return;
            }

            case 3: { // Focuses the search field and shows the keyboard
                SearchActivity searchActivity = (SearchActivity) this.host;
                searchActivity.searchField.setFocusable(true);
                searchActivity.searchField.setFocusableInTouchMode(true);
                searchActivity.searchField.requestFocus();
                searchActivity.getApplicationContext();
                ((InputMethodManager) searchActivity.getSystemService("input_method")).showSoftInput(searchActivity.searchField, 1);
                return;
            }

            case 4: {
                SerieDetails serieDetails = (SerieDetails) this.host;
                Objects.requireNonNull(serieDetails);
                Intent intent = new Intent(serieDetails, TrailerActivity.class);
                intent.putExtra("movie_youtubeid", serieDetails.youtubeId);
                serieDetails.startActivity(intent);
                return;
            }
            case 5: {
                TvExoPlayerActivityNative activity = (TvExoPlayerActivityNative) this.host;
                Objects.requireNonNull(activity);
                Log.d("Click", "playerView");
                // 4 is INVISIBLE, so TRUE is passed when the overlay is visible or gone and FALSE
                // only when it is invisible.
                activity.showOverlay(activity.overlayLayout.getVisibility() != 4 ? Boolean.TRUE : Boolean.FALSE);
                return;
            }

            case 6: {
                VodPlayer2 vodPlayer = (VodPlayer2) this.host;
                // The position is read before releasePlayer runs below, while the player can still
                // report it.
                String resumeAt = String.valueOf(vodPlayer.player.getCurrentPosition());
                // Cancelling the periodic timer first stops its scheduled tasks from running once
                // the player has been released.
                if (vodPlayer.positionTimer != null) {
                    vodPlayer.positionTimer.cancel();
                }
                vodPlayer.reportPosition(resumeAt);
                vodPlayer.releasePlayer();
                vodPlayer.finish();
                return;
            }

            // Any kind outside 0 to 6 lands here, so host must then be a VodPlayerClassic.
            default: {
                VodPlayerClassic classicPlayer = (VodPlayerClassic) this.host;
                // When the controls are hidden, this saves the position and exits. Otherwise it
                // closes the first open list (audio, then subtitles, then quality), returns focus to
                // that list's menu entry and restarts the hide timer. If no list is open, it shows
                // the controls.
                if (classicPlayer.controlsRoot.getVisibility() != 0) {
                    classicPlayer.reportPosition(String.valueOf(classicPlayer.videoView.getCurrentPosition()));
                    classicPlayer.finish();
                } else if (classicPlayer.audioListView.getVisibility() == View.VISIBLE) {
                    classicPlayer.audioListView.setVisibility(View.GONE);
                    classicPlayer.audioButton.requestFocus();
                    // hideTimer may not exist yet, so it is cancelled only when set, and then
                    // resetHideTimer is called.
                    if (classicPlayer.hideTimer != null) {
                        classicPlayer.hideTimer.cancel();
                    }
                    classicPlayer.resetHideTimer();
                } else if (classicPlayer.subsListView.getVisibility() == View.VISIBLE) {
                    classicPlayer.subsListView.setVisibility(View.GONE);
                    classicPlayer.subsText.requestFocus();
                    if (classicPlayer.hideTimer != null) {
                        classicPlayer.hideTimer.cancel();
                    }
                    classicPlayer.resetHideTimer();
                } else if (classicPlayer.qualityList.getVisibility() == View.VISIBLE) {
                    classicPlayer.qualityList.setVisibility(View.GONE);
                    classicPlayer.qualityButton.requestFocus();
                    if (classicPlayer.hideTimer != null) {
                        classicPlayer.hideTimer.cancel();
                    }
                    classicPlayer.resetHideTimer();
                } else {
                    classicPlayer.showControls();
                }
                return;
            }
        }
    }
}
