/*
 * Opens the series details screen from a home row click. The clicked position indexes the row's
 * item list, whose entries are string maps keyed by content field names. Those fields are passed
 * to HomeActivity.openSerieDetails together with the row listener's homeActivity, which serves as
 * the launching context.
 */
package app.iptv.ui;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.HomeActivity.HomeRowListener;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemClickHandler3 implements AdapterView.OnItemClickListener {
    /**
     * Set from the index constructor argument. In onItemClick, 0 takes the first case and any
     * other value takes the default case.
     */
    public final int kind;
    public final HomeRowListener owner;
    /**
     * Holds the row data, where each element is a HashMap from field name to string. Every read
     * casts items.get(position), so an element of another type fails with ClassCastException.
     */
    public final ArrayList items;

    public ItemClickHandler3(HomeRowListener homeRowListener, ArrayList itemList, int index) {
        this.kind = index;
        this.owner = homeRowListener;
        this.items = itemList;
    }

    @Override
    public final void onItemClick(int position) {
        switch (kind) {
            case 0:
                // Reads eighteen keys from the same row map in a fixed order that must match the
                // parameter order of openSerieDetails. A key absent from the map passes null for
                // that argument.
                HomeActivity.openSerieDetails(owner.homeActivity, (String) ((HashMap) items.get(position)).get("content_code"), (String) ((HashMap) items.get(position)).get("content_name_en"), (String) ((HashMap) items.get(position)).get("content_youtubeid"), (String) ((HashMap) items.get(position)).get("content_poster"), (String) ((HashMap) items.get(position)).get("content_background"), (String) ((HashMap) items.get(position)).get("content_director"), (String) ((HashMap) items.get(position)).get("content_actors"), (String) ((HashMap) items.get(position)).get("content_year"), (String) ((HashMap) items.get(position)).get("content_studio"), (String) ((HashMap) items.get(position)).get("content_rating"), (String) ((HashMap) items.get(position)).get("content_imdbrating"), (String) ((HashMap) items.get(position)).get("content_country"), (String) ((HashMap) items.get(position)).get("content_audio"), (String) ((HashMap) items.get(position)).get("content_subtitles"), (String) ((HashMap) items.get(position)).get("content_description"), (String) ((HashMap) items.get(position)).get("available_res"), (String) ((HashMap) items.get(position)).get("content_seasons"), (String) ((HashMap) items.get(position)).get("content_tags"));
                return;
            default:
                // Reads the same keys in the same order as case 0.
                HomeActivity.openSerieDetails(owner.homeActivity, (String) ((HashMap) items.get(position)).get("content_code"), (String) ((HashMap) items.get(position)).get("content_name_en"), (String) ((HashMap) items.get(position)).get("content_youtubeid"), (String) ((HashMap) items.get(position)).get("content_poster"), (String) ((HashMap) items.get(position)).get("content_background"), (String) ((HashMap) items.get(position)).get("content_director"), (String) ((HashMap) items.get(position)).get("content_actors"), (String) ((HashMap) items.get(position)).get("content_year"), (String) ((HashMap) items.get(position)).get("content_studio"), (String) ((HashMap) items.get(position)).get("content_rating"), (String) ((HashMap) items.get(position)).get("content_imdbrating"), (String) ((HashMap) items.get(position)).get("content_country"), (String) ((HashMap) items.get(position)).get("content_audio"), (String) ((HashMap) items.get(position)).get("content_subtitles"), (String) ((HashMap) items.get(position)).get("content_description"), (String) ((HashMap) items.get(position)).get("available_res"), (String) ((HashMap) items.get(position)).get("content_seasons"), (String) ((HashMap) items.get(position)).get("content_tags"));
                return;
        }
    }
}
