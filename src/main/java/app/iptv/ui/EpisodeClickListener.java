/*
 * Starts playback of the tapped episode in the series episode list. The episode fields come from
 * the clicked map, and the series name comes from the details activity's launch extras.
 */
package app.iptv.ui;

import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.SerieDetails;

import java.util.ArrayList;
import java.util.HashMap;

public final class EpisodeClickListener implements AdapterView.OnItemClickListener {

    public final EpisodeListTask outer;
    public final ArrayList<HashMap<String, String>> episodes;
    /**
     * Series code passed unchanged to startPlayback for every episode.
     */
    public final String serieCode;

    public EpisodeClickListener(EpisodeListTask outer,
                                 ArrayList<HashMap<String, String>> episodes,
                                 String serieCode) {
        this.outer = outer;
        this.episodes = episodes;
        this.serieCode = serieCode;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        SerieDetails d = outer.details;
        ArrayList<HashMap<String, String>> eps = episodes;
        String code = eps.get(i).get("serie_code");
        // Falls back to "na" when the extra is absent; getExtras() returns null if the intent
        // carried no extras, which would throw here.
        String name = outer.details.getIntent().getExtras().getString("serie_name", "na");
        String audios = eps.get(i).get("ep_audios");
        String subtitles = eps.get(i).get("ep_subtitles");
        String res = eps.get(i).get("available_res");
        String epNumber = eps.get(i).get("ep_number");
        String epId = eps.get(i).get("ep_id");
        String hasMkv = eps.get(i).get("has_mkv");
        String lastPos = eps.get(i).get("episode_lastposition");
        // Only these six values reach startPlayback, and i must be a valid index into episodes.
        d.startPlayback(code, name, serieCode, epNumber, epId, lastPos);
    }
}
