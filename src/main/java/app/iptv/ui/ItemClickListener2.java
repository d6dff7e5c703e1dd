/*
 * Handles list item taps for two kinds of owner, chosen by mode. Mode 0 expects an ActivityPay and
 * opens a payment screen for the tapped row. Any other mode expects a ChannelLoadTask and loads
 * the tapped channel in the player activity that the task refers to. A mismatched owner fails at
 * the cast.
 */
package app.iptv.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.AccountPayBank;
import com.melvizo.tvapp.AccountPayCoupons;
import com.melvizo.tvapp.AccountPayTm;
import com.melvizo.tvapp.ActivityPay;
import com.melvizo.tvapp.ChannelLoadTask;
import com.melvizo.tvapp.TvExoPlayerActivityNative;

import java.util.Objects;

public final class ItemClickListener2 implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Object owner;

    public ItemClickListener2(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (this.mode) {
            case 0: {
                ActivityPay activity = (ActivityPay) this.owner;
                // Positions become 1-based: position 0 opens the coupon screen with mode "c", 1
                // the bank screen with "b", 2 the tm screen with "tm", and position 3 or later
                // opens an external web page instead.
                int clicked = position + 1;
                Intent payIntent;
                if (clicked != 1) {
                    if (clicked != 2) {
                        if (clicked != 3) {
                            payIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.paysite.example"));
                        } else {
                            payIntent = new Intent(activity, AccountPayTm.class);
                            payIntent.putExtra("mode", "tm");
                        }
                    } else {
                        payIntent = new Intent(activity, AccountPayBank.class);
                        payIntent.putExtra("mode", "b");
                    }
                } else {
                    payIntent = new Intent(activity, AccountPayCoupons.class);
                    payIntent.putExtra("mode", "c");
                }
                activity.startActivity(payIntent);
                break;
            }
            default: {
                ChannelLoadTask task = (ChannelLoadTask) this.owner;
                TvExoPlayerActivityNative activity = task.activity;
                // The tapped position indexes channelList directly, so that list must line up with
                // the adapter's rows. A row without channel_code makes requireNonNull throw a
                // NullPointerException instead of passing null to loadChannel.
                String code = activity.channelList.get(position).get("channel_code");
                Objects.requireNonNull(code);
                String channelCode = code;
                activity.loadChannel(channelCode);
                break;
            }
        }
    }
}
