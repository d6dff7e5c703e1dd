/*
 * Handles taps in several unrelated lists. kind chooses the branch and fixes the runtime types of
 * owner and items, so a mismatch makes the casts throw ClassCastException. Branches 0 and 1 read
 * the tapped row's map and open movie or series details. Branch 2 starts loading the tapped
 * season's episodes. Branches 3, 4 and the default send the chosen value to the settings API and
 * then finish their screen. Branch 5 switches subtitles by rebuilding the player.
 */
package app.iptv.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melvizo.tvapp.ClassicHomeActivity;
import com.melvizo.tvapp.MovieDetails;
import com.melvizo.tvapp.SearchActivity;
import com.melvizo.tvapp.SerieDetails;
import com.melvizo.tvapp.SettingsTvRes;
import com.melvizo.tvapp.SettingsVodSubs;
import com.melvizo.tvapp.VodPlayer2;
import com.melvizo.tvapp.ettingsVodQuality;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Item click handler shared by several lists; {@code kind} selects what a click does
 * with {@code owner} and {@code items}.
 */
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    /**
     * Values 0 to 5 pick a case; any other value runs the VOD quality branch.
     */
    public final int kind;
    /**
     * Typed as Object so one class can serve every branch; each branch casts it to its own
     * activity or task type.
     */
    public final Object owner;
    /**
     * A list of string maps in every branch except 5, where it is a String array.
     */
    public final Object items;

    public ItemClickDispatcher(Object owner, Object items, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (kind) {
            case 0: {
                // Kind 0: owner is the classic home task whose activity opens details, and items
                // is its list of latest-content maps.
                ClassicHomeLatestTask task = (ClassicHomeLatestTask) owner;
                ArrayList latest = (ArrayList) items;
                // A movie opens only when have_package is exactly "1". Any other value, such as
                // "0", shows a short toast (length 0 is Toast.LENGTH_SHORT) instead.
                if (((String) ((HashMap) latest.get(position)).get("content_type")).equals("movie")) {
                    if (((String) ((HashMap) latest.get(position)).get("have_package")).equals("1")) {
                        // The movie call takes runtime, audio id, last position and has_mkv, which
                        // the series call below does not use. Unlike the series call, it reads the
                        // resolution from content_available_res.
                        task.activity.openMovieDetails((String) ((HashMap) latest.get(position)).get("content_code"), (String) ((HashMap) latest.get(position)).get("content_name_en"), (String) ((HashMap) latest.get(position)).get("content_youtubeid"), (String) ((HashMap) latest.get(position)).get("content_poster"), (String) ((HashMap) latest.get(position)).get("content_background"), (String) ((HashMap) latest.get(position)).get("content_director"), (String) ((HashMap) latest.get(position)).get("content_actors"), (String) ((HashMap) latest.get(position)).get("content_year"), (String) ((HashMap) latest.get(position)).get("content_studio"), (String) ((HashMap) latest.get(position)).get("content_runtime"), (String) ((HashMap) latest.get(position)).get("content_rating"), (String) ((HashMap) latest.get(position)).get("content_imdbrating"), (String) ((HashMap) latest.get(position)).get("content_available_res"), (String) ((HashMap) latest.get(position)).get("content_description"), (String) ((HashMap) latest.get(position)).get("content_audio"), (String) ((HashMap) latest.get(position)).get("content_audio_id"), (String) ((HashMap) latest.get(position)).get("content_subtitles"), (String) ((HashMap) latest.get(position)).get("content_lastpos"), (String) ((HashMap) latest.get(position)).get("has_mkv"));
                    } else {
                        Toast.makeText(task.activity.getApplicationContext(), "You do not have a package for this content", 0).show();
                    }
                }
                // Tested separately from the movie check and accepts both "serie" and "series".
                // Series open with no have_package check, and any other content_type does nothing.
                if ((((String) ((HashMap) latest.get(position)).get("content_type")).equals("serie") || ((String) ((HashMap) latest.get(position)).get("content_type")).equals("series")) != false) {
                    ClassicHomeActivity.openSerieDetails(task.activity, (String) ((HashMap) latest.get(position)).get("content_code"), (String) ((HashMap) latest.get(position)).get("content_name_en"), (String) ((HashMap) latest.get(position)).get("content_youtubeid"), (String) ((HashMap) latest.get(position)).get("content_poster"), (String) ((HashMap) latest.get(position)).get("content_background"), (String) ((HashMap) latest.get(position)).get("content_director"), (String) ((HashMap) latest.get(position)).get("content_actors"), (String) ((HashMap) latest.get(position)).get("content_year"), (String) ((HashMap) latest.get(position)).get("content_studio"), (String) ((HashMap) latest.get(position)).get("content_rating"), (String) ((HashMap) latest.get(position)).get("content_imdbrating"), (String) ((HashMap) latest.get(position)).get("content_country"), (String) ((HashMap) latest.get(position)).get("content_audio"), (String) ((HashMap) latest.get(position)).get("content_subtitles"), (String) ((HashMap) latest.get(position)).get("content_description"), (String) ((HashMap) latest.get(position)).get("content_available_res"), (String) ((HashMap) latest.get(position)).get("content_seasons"), (String) ((HashMap) latest.get(position)).get("content_tags"));
                }
                return;
            }
            case 1: {
                // Kind 1: search results. The details intents are built here instead of going
                // through an activity helper.
                SearchTask searchTask = (SearchTask) owner;
                ArrayList searchData = (ArrayList) items;
                // A movie opens without the have_package check that kind 0 applies.
                if (((String) ((HashMap) searchData.get(position)).get("content_type")).equals("movie")) {
                    Context context = searchTask.activity;
                    String movieCode = (String) ((HashMap) searchData.get(position)).get("content_code");
                    String nameEn = (String) ((HashMap) searchData.get(position)).get("content_name_en");
                    String youtube = (String) ((HashMap) searchData.get(position)).get("content_youtubeid");
                    String director = (String) ((HashMap) searchData.get(position)).get("content_director");
                    String poster = (String) ((HashMap) searchData.get(position)).get("content_poster");
                    String background = (String) ((HashMap) searchData.get(position)).get("content_background");
                    String actors = (String) ((HashMap) searchData.get(position)).get("content_actors");
                    String year = (String) ((HashMap) searchData.get(position)).get("content_year");
                    String studio = (String) ((HashMap) searchData.get(position)).get("content_studio");
                    String runtime = (String) ((HashMap) searchData.get(position)).get("content_runtime");
                    String rating = (String) ((HashMap) searchData.get(position)).get("content_rating");
                    String imdb = (String) ((HashMap) searchData.get(position)).get("content_imdbrating");
                    String available_res = (String) ((HashMap) searchData.get(position)).get("content_available_res");
                    String description = (String) ((HashMap) searchData.get(position)).get("content_description");
                    String audio = (String) ((HashMap) searchData.get(position)).get("content_audio");
                    String subtitles = (String) ((HashMap) searchData.get(position)).get("content_subtitles");
                    String lastpos = (String) ((HashMap) searchData.get(position)).get("content_lastpos");
                    String has_mkv = (String) ((HashMap) searchData.get(position)).get("has_mkv");
                    String language = SearchActivity.languageCode;
                    // Most extras take a movie_ prefix, but available_res, lastpos and has_mkv
                    // keep their own names. Unlike kind 0, no audio id is passed.
                    Intent movieIntent = new Intent(context, MovieDetails.class);
                    movieIntent.putExtra("movie_code", movieCode);
                    movieIntent.putExtra("movie_name_en", nameEn);
                    movieIntent.putExtra("movie_youtubeid", youtube);
                    movieIntent.putExtra("movie_director", director);
                    movieIntent.putExtra("movie_poster", poster);
                    movieIntent.putExtra("movie_background", background);
                    movieIntent.putExtra("movie_actors", actors);
                    movieIntent.putExtra("movie_year", year);
                    movieIntent.putExtra("movie_studio", studio);
                    movieIntent.putExtra("movie_runtime", runtime);
                    movieIntent.putExtra("movie_rating", rating);
                    movieIntent.putExtra("movie_imdbrating", imdb);
                    movieIntent.putExtra("available_res", available_res);
                    movieIntent.putExtra("movie_description", description);
                    movieIntent.putExtra("movie_audio", audio);
                    movieIntent.putExtra("movie_subtitles", subtitles);
                    movieIntent.putExtra("lastpos", lastpos);
                    movieIntent.putExtra("has_mkv", has_mkv);
                    context.startActivity(movieIntent);
                }
                // Only "serie" matches here, not "series" as in kind 0. A row of any other type
                // starts nothing.
                if (((String) ((HashMap) searchData.get(position)).get("content_type")).equals("serie")) {
                    Context context2 = searchTask.activity;
                    String serieCode = (String) ((HashMap) searchData.get(position)).get("content_code");
                    String seriesName = (String) ((HashMap) searchData.get(position)).get("content_name_en");
                    String youtube2 = (String) ((HashMap) searchData.get(position)).get("content_youtubeid");
                    String director2 = (String) ((HashMap) searchData.get(position)).get("content_director");
                    String poster2 = (String) ((HashMap) searchData.get(position)).get("content_poster");
                    String background2 = (String) ((HashMap) searchData.get(position)).get("content_background");
                    String actors2 = (String) ((HashMap) searchData.get(position)).get("content_actors");
                    String year2 = (String) ((HashMap) searchData.get(position)).get("content_year");
                    String studio2 = (String) ((HashMap) searchData.get(position)).get("content_studio");
                    String rating2 = (String) ((HashMap) searchData.get(position)).get("content_rating");
                    String imdb2 = (String) ((HashMap) searchData.get(position)).get("content_imdbrating");
                    String country = (String) ((HashMap) searchData.get(position)).get("content_country");
                    String audio2 = (String) ((HashMap) searchData.get(position)).get("content_audio");
                    String subtitles2 = (String) ((HashMap) searchData.get(position)).get("content_subtitles");
                    String description2 = (String) ((HashMap) searchData.get(position)).get("content_description");
                    String availableRes = (String) ((HashMap) searchData.get(position)).get("content_available_res");
                    String seasons = (String) ((HashMap) searchData.get(position)).get("content_seasons");
                    String tags = (String) ((HashMap) searchData.get(position)).get("content_tags");
                    String language = SearchActivity.languageCode;
                    // Series extras use the serie_ prefix, except that the name goes under
                    // serie_name and the resolution under an unprefixed available_res.
                    Intent serieIntent = new Intent(context2, SerieDetails.class);
                    serieIntent.putExtra("serie_code", serieCode);
                    serieIntent.putExtra("serie_name", seriesName);
                    serieIntent.putExtra("serie_youtubeid", youtube2);
                    serieIntent.putExtra("serie_director", director2);
                    serieIntent.putExtra("serie_poster", poster2);
                    serieIntent.putExtra("serie_background", background2);
                    serieIntent.putExtra("serie_actors", actors2);
                    serieIntent.putExtra("serie_year", year2);
                    serieIntent.putExtra("serie_studio", studio2);
                    serieIntent.putExtra("serie_rating", rating2);
                    serieIntent.putExtra("serie_imdbrating", imdb2);
                    serieIntent.putExtra("serie_country", country);
                    serieIntent.putExtra("serie_audio", audio2);
                    serieIntent.putExtra("serie_subtitles", subtitles2);
                    serieIntent.putExtra("serie_description", description2);
                    serieIntent.putExtra("available_res", availableRes);
                    serieIntent.putExtra("serie_seasons", seasons);
                    serieIntent.putExtra("serie_tags", tags);
                    context2.startActivity(serieIntent);
                }
                return;
            }
            case 2: {
                // Kind 2: owner is the series details screen and items is its list of season maps.
                SerieDetails details = (SerieDetails) owner;
                ArrayList seasons = (ArrayList) items;
                String language = SerieDetails.languageCode;
                // Example: a row whose season_number is "3" sets the header to "Season 3" and
                // requests that season's episodes.
                String seasonnum = (String) ((HashMap) seasons.get(position)).get("season_number");
                details.headerTextView.setText("Season " + seasonnum);
                // A new empty list is passed, so each tap starts the episode task with no entries
                // from a season chosen earlier.
                new EpisodeListTask(details, seasonnum, new ArrayList()).execute();
                // The season grid is hidden as soon as the task is started, without waiting for
                // the episodes to arrive.
                details.gridLayout.setVisibility(View.GONE);
                return;
            }
            case 3: {
                // Kind 3: each map's value field is sent as the res_v3 setting.
                SettingsTvRes settingsTvRes = (SettingsTvRes) owner;
                ArrayList resList = (ArrayList) items;
                String sessionId = SettingsTvRes.sessionId;
                XmlFetcher fetcher = new XmlFetcher();
                // fetchUrl is called directly in this handler and its reply is not read. The
                // screen finishes once the call returns, whatever the server answered.
                fetcher.fetchUrl(settingsTvRes.getResources().getString(R.string.api_url) + "settings/?set=1&res_v3=" + ((String) ((HashMap) resList.get(position)).get("value")) + "&user_loggedsession=" + SettingsTvRes.sessionId);
                settingsTvRes.finish();
                return;
            }
            case 4: {
                // Kind 4: the chosen map's value is sent as the lang parameter of the preferred
                // subtitle setting.
                SettingsVodSubs settingsVodSubs = (SettingsVodSubs) owner;
                ArrayList subsList = (ArrayList) items;
                String sessionId = SettingsVodSubs.sessionId;
                XmlFetcher fetcher2 = new XmlFetcher();
                String xmlurl = settingsVodSubs.getResources().getString(R.string.api_url) + "settings/prefsub/set/?user_loggedsession=" + SettingsVodSubs.sessionId + "&lang=" + ((String) ((HashMap) subsList.get(position)).get("value"));
                // The session id is left out of the log.
                Log.e("xmlurl", settingsVodSubs.getResources().getString(R.string.api_url) + "settings/prefsub/set/?user_loggedsession=***&lang=" + ((String) ((HashMap) subsList.get(position)).get("value")));
                // The full URL, including the session id, is fetched, and the reply is ignored
                // before the screen finishes.
                fetcher2.fetchUrl(xmlurl);
                settingsVodSubs.finish();
                return;
            }
            case 5: {
                // Kind 5: owner is the player's task and items is a String array of subtitle
                // names, indexed directly by position.
                VodPlayer2.loadAfterTask subtitleHandler = (VodPlayer2.loadAfterTask) owner;
                String[] subsItems = (String[]) items;
                subtitleHandler.owner.subsPref = subsItems[position];
                // The playback position is read here, before releasePlayer is called below, while
                // the current player still exists.
                subtitleHandler.owner.resumePosition = (int) subtitleHandler.owner.player.getCurrentPosition();
                subtitleHandler.owner.subsMenu.setText(new StringBuilder("Subtitles: ").append(subtitleHandler.owner.subsPref).toString());
                subtitleHandler.owner.subsList.setVisibility(View.GONE);
                subtitleHandler.owner.subsMenu.requestFocus();
                // The buffer loader stays shown while the player is rebuilt with the new subtitles.
                subtitleHandler.owner.bufferLoader.setVisibility(View.VISIBLE);
                subtitleHandler.owner.releasePlayer();
                subtitleHandler.owner.loadMovieData();
                return;
            }
            default: {
                // Any kind other than 0 to 5 lands here, for the VOD quality screen. The chosen
                // map's value is sent as qv.
                ettingsVodQuality settingsVodQuality = (ettingsVodQuality) owner;
                ArrayList qualityList = (ArrayList) items;
                String session = ettingsVodQuality.session;
                XmlFetcher fetcher3 = new XmlFetcher();
                // As in kinds 3 and 4, the request runs in this handler, its reply is not read,
                // and the screen finishes after it returns.
                fetcher3.fetchUrl(settingsVodQuality.getResources().getString(R.string.api_url) + "settings/?set=1&qv=" + ((String) ((HashMap) qualityList.get(position)).get("value")) + "&user_loggedsession=" + ettingsVodQuality.session);
                settingsVodQuality.finish();
                return;
            }
        }
    }
}
