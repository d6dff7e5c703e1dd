/*
 * Opens the series details screen for a tapped row of a home screen list. Each row is a map of
 * string values. onItemClick reads eighteen of them by key at the tapped position and passes them,
 * in a fixed order, to HomeActivity.openSerieDetails together with the owner's home activity. Both
 * branches of the switch make exactly the same call, so kind does not change the result.
 */
package app.iptv.ui;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.HomeActivity.HomeRowListener;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

public final class ClickListener implements AdapterView.OnItemClickListener {
    /**
     * Stored and switched on, but every value, 0 or otherwise, leads to the same details call.
     */
    public final int kind;
    public final HomeRowListener owner;
    /**
     * Must be the same list the row's adapter shows, because position indexes into it directly. A
     * key missing from a map passes null to the details screen.
     */
    public final ArrayList items;

    public ClickListener(HomeRowListener owner, ArrayList items, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onItemClick(int position) {
        switch (kind) {
            case 0:
                HomeRowListener holder = owner;
                ArrayList sportsList = items;
                // The arguments must stay in the parameter order of openSerieDetails. Note that
                // "available_res" is read without the content_ prefix that the other seventeen
                // keys carry.
                HomeActivity.openSerieDetails(holder.home, (String) ((HashMap) sportsList.get(position)).get("content_code"), (String) ((HashMap) sportsList.get(position)).get("content_name_en"), (String) ((HashMap) sportsList.get(position)).get("content_youtubeid"), (String) ((HashMap) sportsList.get(position)).get("content_poster"), (String) ((HashMap) sportsList.get(position)).get("content_background"), (String) ((HashMap) sportsList.get(position)).get("content_director"), (String) ((HashMap) sportsList.get(position)).get("content_actors"), (String) ((HashMap) sportsList.get(position)).get("content_year"), (String) ((HashMap) sportsList.get(position)).get("content_studio"), (String) ((HashMap) sportsList.get(position)).get("content_rating"), (String) ((HashMap) sportsList.get(position)).get("content_imdbrating"), (String) ((HashMap) sportsList.get(position)).get("content_country"), (String) ((HashMap) sportsList.get(position)).get("content_audio"), (String) ((HashMap) sportsList.get(position)).get("content_subtitles"), (String) ((HashMap) sportsList.get(position)).get("content_description"), (String) ((HashMap) sportsList.get(position)).get("available_res"), (String) ((HashMap) sportsList.get(position)).get("content_seasons"), (String) ((HashMap) sportsList.get(position)).get("content_tags"));
                return;
            default:
                HomeRowListener holder2 = owner;
                ArrayList sportsList2 = items;
                // Identical to the call above, so any change to one branch has to be copied here
                // to keep both kinds behaving alike.
                HomeActivity.openSerieDetails(holder2.home, (String) ((HashMap) sportsList2.get(position)).get("content_code"), (String) ((HashMap) sportsList2.get(position)).get("content_name_en"), (String) ((HashMap) sportsList2.get(position)).get("content_youtubeid"), (String) ((HashMap) sportsList2.get(position)).get("content_poster"), (String) ((HashMap) sportsList2.get(position)).get("content_background"), (String) ((HashMap) sportsList2.get(position)).get("content_director"), (String) ((HashMap) sportsList2.get(position)).get("content_actors"), (String) ((HashMap) sportsList2.get(position)).get("content_year"), (String) ((HashMap) sportsList2.get(position)).get("content_studio"), (String) ((HashMap) sportsList2.get(position)).get("content_rating"), (String) ((HashMap) sportsList2.get(position)).get("content_imdbrating"), (String) ((HashMap) sportsList2.get(position)).get("content_country"), (String) ((HashMap) sportsList2.get(position)).get("content_audio"), (String) ((HashMap) sportsList2.get(position)).get("content_subtitles"), (String) ((HashMap) sportsList2.get(position)).get("content_description"), (String) ((HashMap) sportsList2.get(position)).get("available_res"), (String) ((HashMap) sportsList2.get(position)).get("content_seasons"), (String) ((HashMap) sportsList2.get(position)).get("content_tags"));
                return;
        }
    }
}
