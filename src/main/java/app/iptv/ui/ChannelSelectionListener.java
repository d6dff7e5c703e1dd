/*
 * Turns clicks on a channel list into Tv_Home actions, using a mode fixed at construction and the
 * list of channel maps held by the owning ChannelListTask. A long click loads the hero channel for
 * the pressed row in every mode. A plain click writes the row's code, name and icon into Tv_Home's
 * static lastChannel fields, then sets subCatPosition to the row index and catPosition to a value
 * chosen by mode, and starts playback. In mode 0 a first click on a channel shows its hero banner
 * instead, or a toast when the channel has no package.
 */
package app.iptv.ui;

import android.widget.Toast;

import com.melvizo.tvapp.Tv_Home;
import com.melvizo.tvapp.Tv_Home.ChannelListTask;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Implements both the click and the long-click callbacks, so one instance can serve both events
 * for a list.
 */
public final class ChannelSelectionListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Selects the branch in both callbacks: long clicks ignore it, while for plain clicks 0, 1, 3
     * and 4 have their own branches and every other value falls to the default.
     */
    public final int mode;
    /**
     * Used only through its outer field, which is the Tv_Home whose state these callbacks change.
     */
    public final Tv_Home.ChannelListTask owner;
    /**
     * Raw list of HashMaps that position indexes directly, so an index outside the list throws;
     * every entry needs channel_code, plain clicks also read channel_name and channel_icon, and
     * mode 0 reads have_package and channel_screenshot too.
     */
    public final ArrayList items;

    @Override
    public final void onItemLongClick(int position) {
        // All three branches pass the same arguments, so the mode has no effect on what a long
        // click does.
        switch (mode) {
            case 2:
                Tv_Home.ChannelListTask loadTask = owner;
                ArrayList arrayList = items;
                Tv_Home.loadHeroChannel(loadTask.outer, (String) ((HashMap) arrayList.get(position)).get("channel_code"));
                return;
            case 5:
                Tv_Home.ChannelListTask loadTask2 = owner;
                ArrayList arrayList2 = items;
                Tv_Home.loadHeroChannel(loadTask2.outer, (String) ((HashMap) arrayList2.get(position)).get("channel_code"));
                return;
            default:
                Tv_Home.ChannelListTask loadTask3 = owner;
                ArrayList arrayList3 = items;
                Tv_Home.loadHeroChannel(loadTask3.outer, (String) ((HashMap) arrayList3.get(position)).get("channel_code"));
                return;
        }
    }

    @Override
    public final void onItemClick(int position) {
        // catPosition by mode: 0 gives 0, 1 gives 7, 3 gives 10, 4 gives 1, and any other mode,
        // such as 2 or 5, gives 3.
        switch (mode) {
            case 0:
                Tv_Home.ChannelListTask loadTask = owner;
                ArrayList arrayList = items;
                // Fails fast with a NullPointerException when the listener was built without an
                // owner task.
                Objects.requireNonNull(loadTask);
                // Example: the first click on row 3 stores its code and shows the banner; a second
                // click on row 3 skips this block and plays with subCatPosition 3 and catPosition
                // 0.
                if (Tv_Home.lastChannelCode != ((HashMap) arrayList.get(position)).get("channel_code")) {
                    Tv_Home.lastChannelCode = (String) ((HashMap) arrayList.get(position)).get("channel_code");
                    Tv_Home.lastChannelName = (String) ((HashMap) arrayList.get(position)).get("channel_name");
                    Tv_Home.lastChannelIcon = (String) ((HashMap) arrayList.get(position)).get("channel_icon");
                    // Only the exact string "1" counts as having a package; a map without
                    // have_package makes this call throw a NullPointerException.
                    if (((String) ((HashMap) arrayList.get(position)).get("have_package")).equals("1")) {
                        Tv_Home tvh1 = loadTask.outer;
                        tvh1.subCatPosition = position;
                        tvh1.catPosition = 0;
                        String code = (String) ((HashMap) arrayList.get(position)).get("channel_code");
                        String name = (String) ((HashMap) arrayList.get(position)).get("channel_name");
                        String icon = (String) ((HashMap) arrayList.get(position)).get("channel_icon");
                        String screenshot = (String) ((HashMap) arrayList.get(position)).get("channel_screenshot");
                        tvh1.showHeroBanner(code, name, icon, screenshot);
                        return;
                    }
                    // The last fields were already written above, so a refused channel still
                    // becomes the stored channel, and a repeat click on it goes straight to
                    // playback.
                    Toast.makeText(loadTask.outer.getApplicationContext(), "You do not have a package for this content", Toast.LENGTH_SHORT).show();
                    return;
                }
                Tv_Home.lastChannelCode = (String) ((HashMap) arrayList.get(position)).get("channel_code");
                Tv_Home.lastChannelName = (String) ((HashMap) arrayList.get(position)).get("channel_name");
                Tv_Home.lastChannelIcon = (String) ((HashMap) arrayList.get(position)).get("channel_icon");
                Tv_Home tvh2 = loadTask.outer;
                tvh2.subCatPosition = position;
                tvh2.catPosition = 0;
                tvh2.startPlayback();
                return;
            case 1:
                Tv_Home.ChannelListTask loadTask2 = owner;
                ArrayList arrayList2 = items;
                Objects.requireNonNull(loadTask2);
                Tv_Home.lastChannelCode = (String) ((HashMap) arrayList2.get(position)).get("channel_code");
                Tv_Home.lastChannelName = (String) ((HashMap) arrayList2.get(position)).get("channel_name");
                Tv_Home.lastChannelIcon = (String) ((HashMap) arrayList2.get(position)).get("channel_icon");
                Tv_Home tvh3 = loadTask2.outer;
                tvh3.subCatPosition = position;
                tvh3.catPosition = 7;
                tvh3.startPlayback();
                return;
            case 3:
                Tv_Home.ChannelListTask loadTask3 = owner;
                ArrayList arrayList3 = items;
                Objects.requireNonNull(loadTask3);
                Tv_Home.lastChannelCode = (String) ((HashMap) arrayList3.get(position)).get("channel_code");
                Tv_Home.lastChannelName = (String) ((HashMap) arrayList3.get(position)).get("channel_name");
                Tv_Home.lastChannelIcon = (String) ((HashMap) arrayList3.get(position)).get("channel_icon");
                Tv_Home tvh4 = loadTask3.outer;
                tvh4.subCatPosition = position;
                tvh4.catPosition = 10;
                tvh4.startPlayback();
                return;
            case 4:
                Tv_Home.ChannelListTask loadTask4 = owner;
                ArrayList arrayList4 = items;
                Objects.requireNonNull(loadTask4);
                Tv_Home.lastChannelCode = (String) ((HashMap) arrayList4.get(position)).get("channel_code");
                Tv_Home.lastChannelName = (String) ((HashMap) arrayList4.get(position)).get("channel_name");
                Tv_Home.lastChannelIcon = (String) ((HashMap) arrayList4.get(position)).get("channel_icon");
                Tv_Home tvh5 = loadTask4.outer;
                tvh5.subCatPosition = position;
                tvh5.catPosition = 1;
                tvh5.startPlayback();
                return;
            // Also covers modes 2 and 5 and any unlisted value.
            default:
                Tv_Home.ChannelListTask loadTask5 = owner;
                ArrayList arrayList5 = items;
                Objects.requireNonNull(loadTask5);
                Tv_Home.lastChannelCode = (String) ((HashMap) arrayList5.get(position)).get("channel_code");
                Tv_Home.lastChannelName = (String) ((HashMap) arrayList5.get(position)).get("channel_name");
                Tv_Home.lastChannelIcon = (String) ((HashMap) arrayList5.get(position)).get("channel_icon");
                Tv_Home tvh6 = loadTask5.outer;
                tvh6.subCatPosition = position;
                tvh6.catPosition = 3;
                tvh6.startPlayback();
                return;
        }
    }

    public ChannelSelectionListener(Tv_Home.ChannelListTask loadTask, ArrayList arrayList, int mode) {
        this.mode = mode;
        this.owner = loadTask;
        this.items = arrayList;
    }
}
