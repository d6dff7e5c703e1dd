/*
 * Handles taps and long presses on a channel list built by Tv_Home.ChannelListTask, where each row
 * is a HashMap holding channel_code, channel_name and channel_icon. A tap copies the row into
 * Tv_Home's static last-channel fields, sets the outer activity's subCatPosition and catPosition,
 * then calls startPlayback. A long press loads the row's channel code as the hero channel. The
 * type given at construction only changes which catPosition a tap writes.
 */
package app.iptv.ui;

import com.melvizo.tvapp.Tv_Home;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChannelItemListener
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

    @Override
    public final void onItemLongClick(int i)
    {
        // Every branch makes the same loadHeroChannel call, so type has no effect on a long press.
        switch (type)
        {
        default:
            Tv_Home.loadHeroChannel(owner.outer, (String)((HashMap)channels.get(i)).get("channel_code"));
            return;

        case 3: // '\003'
            Tv_Home.loadHeroChannel(owner.outer, (String)((HashMap)channels.get(i)).get("channel_code"));
            return;

        case 1: // '\001'
            Tv_Home.loadHeroChannel(owner.outer, (String)((HashMap)channels.get(i)).get("channel_code"));
            return;

        case 4: // '\004'
            Tv_Home.loadHeroChannel(owner.outer, (String)((HashMap)channels.get(i)).get("channel_code"));
            break;
        }
    }

    @Override
    public final void onItemClick(int i)
    {
        // Type 0 writes catPosition 5 and type 2 writes 9; type 1 and any other value write 2, so
        // type 7 gives 2.
        switch (type)
        {
        case 1: // '\001'
        default:
            // The three static fields and both positions are set before startPlayback is called; i
            // indexes channels, so it must be within the list.
            Tv_Home.lastChannelCode = (String)((HashMap)channels.get(i)).get("channel_code");
            Tv_Home.lastChannelName = (String)((HashMap)channels.get(i)).get("channel_name");
            Tv_Home.lastChannelIcon = (String)((HashMap)channels.get(i)).get("channel_icon");
            owner.outer.subCatPosition = i;
            owner.outer.catPosition = 2;
            owner.outer.startPlayback();
            return;

        case 0: // '\0'
            Tv_Home.lastChannelCode = (String)((HashMap)channels.get(i)).get("channel_code");
            Tv_Home.lastChannelName = (String)((HashMap)channels.get(i)).get("channel_name");
            Tv_Home.lastChannelIcon = (String)((HashMap)channels.get(i)).get("channel_icon");
            owner.outer.subCatPosition = i;
            owner.outer.catPosition = 5;
            owner.outer.startPlayback();
            return;

        case 2: // '\002'
            Tv_Home.lastChannelCode = (String)((HashMap)channels.get(i)).get("channel_code");
            Tv_Home.lastChannelName = (String)((HashMap)channels.get(i)).get("channel_name");
            Tv_Home.lastChannelIcon = (String)((HashMap)channels.get(i)).get("channel_icon");
            owner.outer.subCatPosition = i;
            owner.outer.catPosition = 9;
            owner.outer.startPlayback();
            break;
        }
    }

    /**
     * Chooses the catPosition written on a tap (0, 2, or anything else).
     */
    public final int type;
    public final Tv_Home.ChannelListTask owner;
    /**
     * Row maps indexed by the clicked position.
     */
    public final ArrayList channels;

    public ChannelItemListener(Tv_Home.ChannelListTask task, ArrayList arraylist, int i)
    {
        type = i;
        owner = task;
        channels = arraylist;
    }
}
