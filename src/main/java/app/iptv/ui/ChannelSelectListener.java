/*
 * Handles taps on rows of a channel list, where channels[index] is the row's HashMap. A long click
 * reads the row's channel_code and passes it, with the owner's outer Tv_Home, to
 * Tv_Home.loadHeroChannel. A click copies the row into Tv_Home's static last-channel fields,
 * writes its positions into the outer Tv_Home, then starts playback there. Both paths act on the
 * one Tv_Home reached through owner.outer.
 */
package app.iptv.ui;

import com.melvizo.tvapp.Tv_Home;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Row listener for a channel list. Each entry of channels is a HashMap with the keys channel_code,
 * channel_name and channel_icon. mode tells which list this listener was built for.
 */
public final class ChannelSelectListener implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Only its outer field is read, and that Tv_Home receives the effect of both handlers.
     */
    public final Tv_Home.ChannelListTask owner;
    /**
     * Read by adapter position: an index at or past its size throws IndexOutOfBoundsException, and
     * a row without a given key yields a null String.
     */
    public final ArrayList channels;
    /**
     * Only used to pick catPosition in onItemClick; onItemLongClick acts the same for every value.
     */
    public final int mode;

    @Override
    public final void onItemLongClick(int index) {
        // All four branches make the same call, so a long click on row 2 loads that row's
        // channel_code whatever mode is.
        switch (this.mode) {
            case 0:
                Tv_Home.ChannelListTask channelAdapter = owner;
                Tv_Home.loadHeroChannel(channelAdapter.outer, (String) ((HashMap) channels.get(index)).get("channel_code"));
                return;
            case 2:
                Tv_Home.ChannelListTask channelAdapter2 = owner;
                Tv_Home.loadHeroChannel(channelAdapter2.outer, (String) ((HashMap) channels.get(index)).get("channel_code"));
                return;
            case 3:
                Tv_Home.ChannelListTask channelAdapter3 = owner;
                Tv_Home.loadHeroChannel(channelAdapter3.outer, (String) ((HashMap) channels.get(index)).get("channel_code"));
                return;
            default:
                Tv_Home.ChannelListTask channelAdapter4 = owner;
                Tv_Home.loadHeroChannel(channelAdapter4.outer, (String) ((HashMap) channels.get(index)).get("channel_code"));
                return;
        }
    }

    @Override
    public final void onItemClick(int index) {
        // Stores the row's code, name and icon in the static last-channel fields, then sets the
        // positions before startPlayback. catPosition depends on the list: mode 1 gives 8, mode 4
        // gives 6, any other gives 4. subCatPosition is the row.
        switch (this.mode) {
            case 1:
                Tv_Home.ChannelListTask channelAdapter = owner;
                ArrayList xml = channels;
                // Each value is read from the same row map; a missing key stores null rather than
                // failing.
                Tv_Home.lastChannelCode = (String) ((HashMap) xml.get(index)).get("channel_code");
                Tv_Home.lastChannelName = (String) ((HashMap) xml.get(index)).get("channel_name");
                Tv_Home.lastChannelIcon = (String) ((HashMap) xml.get(index)).get("channel_icon");
                Tv_Home home = channelAdapter.outer;
                home.subCatPosition = index;
                // For example, clicking row 3 in mode 1 leaves subCatPosition 3 and catPosition 8
                // before playback starts.
                home.catPosition = 8;
                home.startPlayback();
                return;
            case 4:
                Tv_Home.ChannelListTask channelAdapter2 = owner;
                ArrayList xml2 = channels;
                Tv_Home.lastChannelCode = (String) ((HashMap) xml2.get(index)).get("channel_code");
                Tv_Home.lastChannelName = (String) ((HashMap) xml2.get(index)).get("channel_name");
                Tv_Home.lastChannelIcon = (String) ((HashMap) xml2.get(index)).get("channel_icon");
                Tv_Home home2 = channelAdapter2.outer;
                home2.subCatPosition = index;
                home2.catPosition = 6;
                home2.startPlayback();
                return;
            default:
                Tv_Home.ChannelListTask channelAdapter3 = owner;
                ArrayList xml3 = channels;
                Tv_Home.lastChannelCode = (String) ((HashMap) xml3.get(index)).get("channel_code");
                Tv_Home.lastChannelName = (String) ((HashMap) xml3.get(index)).get("channel_name");
                Tv_Home.lastChannelIcon = (String) ((HashMap) xml3.get(index)).get("channel_icon");
                Tv_Home home3 = channelAdapter3.outer;
                home3.subCatPosition = index;
                home3.catPosition = 4;
                home3.startPlayback();
                return;
        }
    }

    /**
     * Stores i as mode, which picks the catPosition branch in onItemClick.
     */
    public ChannelSelectListener(Tv_Home.ChannelListTask owner, ArrayList xml, int i) {
        this.mode = i;
        this.owner = owner;
        this.channels = xml;
    }
}
