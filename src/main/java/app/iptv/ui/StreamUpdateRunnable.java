/*
 * Applies the result of a channel lookup to the player activity when it runs. Only a runnable
 * whose token still equals the activity's pendingZapToken acts, so a newer zap makes older results
 * stale. A url of "na" reports that no channel matches. Otherwise the channel is loaded, and for
 * the "zapid" action the typed number becomes the current zap code. On both paths the typed number
 * is cleared for the next entry.
 */
package app.iptv.ui;

import android.view.View;

import com.melvizo.tvapp.TvExoPlayerActivityNative;
import com.melvizo.tvapp.TvExoPlayerActivityNative.PlayerTaskCallback;

public final class StreamUpdateRunnable implements Runnable {

    public final PlayerTaskCallback owner;
    public final int token;

    public final String[] urls;
    public final String action;


    public StreamUpdateRunnable(PlayerTaskCallback owner, int token, String[] urls, String action) {
        this.owner = owner;
        this.token = token;
        this.urls = urls;
        this.action = action;
    }

    @Override
    public final void run() {
        TvExoPlayerActivityNative activity = owner.activity;
        // A stale runnable returns here, leaving numberInput untouched for the newer request.
        if (activity.pendingZapToken != this.token) {
            return;
        }
        if (this.urls[0].equals("na")) {
            String zapCode = owner.activity.numberInput;
            // No channel answers this zap: the number is reported and dropped.
            owner.activity.currentNameText.setText(zapCode + ": No Channel");
            owner.activity.loader.setVisibility(View.GONE);
            owner.activity.numberInput = "";
            return;
        }
        // lastChannel is set before loading, so the activity records the channel now playing.
        activity.lastChannel = urls[0];
        activity.loadChannel(activity.lastChannel);
        if (this.action.equals("zapid")) {
            owner.activity.currentZapCode = owner.activity.numberInput;
        }
        owner.activity.numberInput = "";
    }
}
