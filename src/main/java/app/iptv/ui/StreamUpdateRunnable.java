package app.iptv.ui;

import android.view.View;

import com.melvizo.tvapp.TvExoPlayerActivityNative;
import com.melvizo.tvapp.TvExoPlayerActivityNative.PlayerTaskCallback;

public final class StreamUpdateRunnable implements Runnable {

    public final PlayerTaskCallback owner;
    public final int index;

    public final String[] urls;
    public final String action;


    public StreamUpdateRunnable(PlayerTaskCallback owner, int index, String[] urls, String action) {
        this.owner = owner;
        this.index = index;
        this.urls = urls;
        this.action = action;
    }

    @Override
    public final void run() {
        TvExoPlayerActivityNative activity = owner.activity;
        if (activity.pendingZapToken != this.index) {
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
        TvExoPlayerActivityNative playerActivity = owner.activity;
        playerActivity.lastChannel = urls[0];
        playerActivity.loadChannel(playerActivity.lastChannel);
        if (this.action.equals("zapid")) {
            owner.activity.currentZapCode = owner.activity.numberInput;
        }
        owner.activity.numberInput = "";
    }
}
