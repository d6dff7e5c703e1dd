/*
 * Turns a view click into playback, using the kind fixed at construction to pick the path. Kind 0
 * treats the activity as HomeActivity and either hands the item to VodLaunchTask or starts
 * VodPlayer2 with server, season and episode set to "0". Any other kind treats it as Tv_Home,
 * copies the channel into Tv_Home's static last-channel fields and then calls startPlayback.
 */
package app.iptv.ui;

import android.content.Intent;
import android.view.View;

import android.app.Activity;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.Tv_Home;
import com.melvizo.tvapp.VodPlayer2;

public final class ClickHandler  implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; each branch casts activity to its own type, so a kind paired
     * with the wrong activity throws ClassCastException on the first click.
     */
    public final int kind;

    public final Activity activity;
    public final String code;
    public final String name;
    /**
     * Holds a last-position id for kind 0 and a channel icon for every other kind.
     */
    public final String extra;

    public ClickHandler(Activity baseActivity, String code, String name, String extra, int kind) {
        this.kind = kind;
        this.activity = baseActivity;
        this.code = code;
        this.name = name;
        this.extra = extra;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0:
            {
                final HomeActivity home = (HomeActivity) this.activity;
                final String code = this.code;
                final String name = this.name;
                final String lastPosId = this.extra;
                // The externalPlayer flag on the home screen decides between the background launch
                // task and the in-app VodPlayer2 screen.
                if (home.externalPlayer) {
                    new VodLaunchTask(home, code, new String[] { "" }, new String[] { "0" }, new String[] { "" }, name).execute();
                }
                else {
                    final Intent intent = new Intent(home.getApplicationContext(), VodPlayer2.class);
                    intent.putExtra("TYPE", "vod");
                    intent.putExtra("CODE", code);
                    intent.putExtra("SERVER", "0");
                    intent.putExtra("SEASON", "0");
                    intent.putExtra("EPISODE", "0");
                    intent.putExtra("LASTPOS_ID", lastPosId);
                    home.startActivity(intent);
                }
                return;
            }
            default:
            {
                final Tv_Home home = (Tv_Home) this.activity;
                final String code = this.code;
                final String name = this.name;
                final String icon = this.extra;
                final String language = Tv_Home.lang;
                // These statics are written before startPlayback is called, so they already hold
                // the tapped channel when it runs.
                Tv_Home.lastChannelCode = code;
                Tv_Home.lastChannelName = name;
                Tv_Home.lastChannelIcon = icon;
                home.startPlayback();
                return;
            }
        }
    }
}
