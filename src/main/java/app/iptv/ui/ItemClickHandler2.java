/*
 * One OnItemClickListener serves nine list screens, chosen by kind. The constructor stores an
 * owner object and a row source, and onItemClick casts both to the types that kind expects before
 * reading the clicked row by position. Kinds 0 to 5 open detail screens or start playback from
 * HashMap rows. Kind 6 and the default branch send a settings request and close the settings
 * screen. Kinds 7 and 8 switch audio or quality in a running player and reload it. The kind must
 * match the real types of target and items, or the casts throw ClassCastException.
 */
package app.iptv.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.ClassicHomeActivity;
import com.melvizo.tvapp.MovieDetails;
import com.melvizo.tvapp.PrivateActivity;
import com.melvizo.tvapp.SerieDetails;
import com.melvizo.tvapp.SettingsVodAudio;
import com.melvizo.tvapp.VodPlayer2;
import com.melvizo.tvapp.VodPlayerClassic;
import com.melvizo.tvapp.ettingsVodActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class ItemClickHandler2 implements AdapterView.OnItemClickListener {

    /**
     * Either an ArrayList of HashMap rows (kinds 0 to 6 and default) or a String[] (kinds 7 and
     * 8). It is indexed by the clicked position, so its order must match the adapter's.
     */
    public final Object items;

    /**
     * Selects the switch branch. Any value outside 0 to 8 falls to the default branch, which
     * expects an ettingsVodActivity target.
     */
    public final int kind;
    /**
     * The owner whose activity, context or fields a branch uses; its class is fixed by kind.
     */
    public final Object target;

    public ItemClickHandler2(Object target, Object items, int kind) {
        this.kind = kind;
        this.target = target;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (this.kind) {
    case 0:
                // Kind 0 hands the row to ClassicHomeActivity.openSerieDetails with the task's
                // activity as the first argument. The content_* keys are read in that method's
                // parameter order.
                ClassicSeriesLoadTask holder = (ClassicSeriesLoadTask) this.target;
                ArrayList items = (ArrayList) this.items;
                // Row keys are passed straight through in the order openSerieDetails takes them; a
                // missing key becomes null rather than an error.
                ClassicHomeActivity.openSerieDetails(holder.activity, (String) ((HashMap) items.get(position)).get("content_code"), (String) ((HashMap) items.get(position)).get("content_name_en"), (String) ((HashMap) items.get(position)).get("content_youtubeid"), (String) ((HashMap) items.get(position)).get("content_poster"), (String) ((HashMap) items.get(position)).get("content_background"), (String) ((HashMap) items.get(position)).get("content_director"), (String) ((HashMap) items.get(position)).get("content_actors"), (String) ((HashMap) items.get(position)).get("content_year"), (String) ((HashMap) items.get(position)).get("content_studio"), (String) ((HashMap) items.get(position)).get("content_rating"), (String) ((HashMap) items.get(position)).get("content_imdbrating"), (String) ((HashMap) items.get(position)).get("content_country"), (String) ((HashMap) items.get(position)).get("content_audio"), (String) ((HashMap) items.get(position)).get("content_subtitles"), (String) ((HashMap) items.get(position)).get("content_description"), (String) ((HashMap) items.get(position)).get("available_res"), (String) ((HashMap) items.get(position)).get("content_seasons"), (String) ((HashMap) items.get(position)).get("content_tags"));
                return;
    // Kind 1 builds the MovieDetails intent in place, copying 19 row values into movie_* extras.
    // The renames are content_code to movie_code and content_lastpos to lastpos; available_res and
    // has_mkv keep their names.
    case 1: {
                MovieListTask holder1 = (MovieListTask) this.target;
                ArrayList items1 = (ArrayList) this.items;
                // The context comes from the MovieListTask that owns the list, so the click needs
                // that task's activity to still be set.
                Context context = holder1.activity;
                String code = (String) ((HashMap) items1.get(position)).get("content_code");
                String nameEn = (String) ((HashMap) items1.get(position)).get("content_name_en");
                String youtubeId = (String) ((HashMap) items1.get(position)).get("content_youtubeid");
                String poster = (String) ((HashMap) items1.get(position)).get("content_poster");
                String background = (String) ((HashMap) items1.get(position)).get("content_background");
                String director = (String) ((HashMap) items1.get(position)).get("content_director");
                String actors = (String) ((HashMap) items1.get(position)).get("content_actors");
                String year = (String) ((HashMap) items1.get(position)).get("content_year");
                String studio = (String) ((HashMap) items1.get(position)).get("content_studio");
                String runtime = (String) ((HashMap) items1.get(position)).get("content_runtime");
                String rating = (String) ((HashMap) items1.get(position)).get("content_rating");
                String imdbRating = (String) ((HashMap) items1.get(position)).get("content_imdbrating");
                String availableRes = (String) ((HashMap) items1.get(position)).get("available_res");
                String description = (String) ((HashMap) items1.get(position)).get("content_description");
                String audio = (String) ((HashMap) items1.get(position)).get("content_audio");
                String audioId = (String) ((HashMap) items1.get(position)).get("content_audio_id");
                String subtitles = (String) ((HashMap) items1.get(position)).get("content_subtitles");
                String lastPos = (String) ((HashMap) items1.get(position)).get("content_lastpos");
                String hasMkv = (String) ((HashMap) items1.get(position)).get("has_mkv");
                // Stops with NullPointerException before any Intent is built if the task holds no
                // activity.
                Objects.requireNonNull(context);
                Intent intent = new Intent(context, MovieDetails.class);
                intent.putExtra("movie_code", code);
                intent.putExtra("movie_name_en", nameEn);
                intent.putExtra("movie_youtubeid", youtubeId);
                intent.putExtra("movie_director", director);
                intent.putExtra("movie_actors", actors);
                intent.putExtra("movie_year", year);
                intent.putExtra("movie_studio", studio);
                intent.putExtra("movie_runtime", runtime);
                intent.putExtra("movie_poster", poster);
                intent.putExtra("movie_background", background);
                intent.putExtra("movie_rating", rating);
                intent.putExtra("movie_imdbrating", imdbRating);
                intent.putExtra("available_res", availableRes);
                intent.putExtra("movie_description", description);
                intent.putExtra("movie_audio", audio);
                intent.putExtra("movie_audio_id", audioId);
                intent.putExtra("movie_subtitles", subtitles);
                intent.putExtra("lastpos", lastPos);
                intent.putExtra("has_mkv", hasMkv);
                context.startActivity(intent);
                return;
    }
    case 2:
                // Kind 2 rows already use movie_* keys. They go to MovieDetails.launch in its own
                // argument order, with holder2.details as the launching screen, so a related movie
                // opens a new details screen from the current one.
                RelatedMoviesTask holder2 = (RelatedMoviesTask) this.target;
                ArrayList items2 = (ArrayList) this.items;
                MovieDetails.launch(holder2.details, (String) ((HashMap) items2.get(position)).get("movie_code"), (String) ((HashMap) items2.get(position)).get("movie_name_en"), (String) ((HashMap) items2.get(position)).get("movie_youtubeid"), (String) ((HashMap) items2.get(position)).get("movie_poster"), (String) ((HashMap) items2.get(position)).get("movie_background"), (String) ((HashMap) items2.get(position)).get("movie_director"), (String) ((HashMap) items2.get(position)).get("movie_actors"), (String) ((HashMap) items2.get(position)).get("movie_year"), (String) ((HashMap) items2.get(position)).get("movie_studio"), (String) ((HashMap) items2.get(position)).get("movie_runtime"), (String) ((HashMap) items2.get(position)).get("movie_rating"), (String) ((HashMap) items2.get(position)).get("movie_imdbrating"), (String) ((HashMap) items2.get(position)).get("available_res"), (String) ((HashMap) items2.get(position)).get("movie_description"), (String) ((HashMap) items2.get(position)).get("movie_audio"), (String) ((HashMap) items2.get(position)).get("movie_subtitles"), (String) ((HashMap) items2.get(position)).get("lastpos"), (String) ((HashMap) items2.get(position)).get("has_mkv"));
                return;
    // Kind 3 plays directly instead of opening details. Code, name, YouTube id and last position
    // are stored on the PrivateActivity first, and both player paths below read them from there
    // rather than from the row.
    case 3: {
                MovieCategoryTask holder3 = (MovieCategoryTask) this.target;
                ArrayList items3 = (ArrayList) this.items;
                PrivateActivity mainActivity = holder3.activity;
                String code = (String) ((HashMap) items3.get(position)).get("content_code");
                String nameEn = (String) ((HashMap) items3.get(position)).get("content_name_en");
                String youtubeId = (String) ((HashMap) items3.get(position)).get("content_youtubeid");
                String lastPos = (String) ((HashMap) items3.get(position)).get("content_lastpos");
                mainActivity.contentCode = code;
                mainActivity.contentName = nameEn;
                mainActivity.lastPosition = lastPos;
                mainActivity.youtubeId = youtubeId;
                // With extPlayer set, PlayMovieTask gets fresh one-element arrays to fill and the
                // row's content_name_en value as its title argument.
                if (mainActivity.extPlayer) {
                    String title = mainActivity.contentName;
                    String[] cryptUrl = {""};
                    String[] lastPosition = {""};
                    String[] hasPackage = {""};
                    new PlayMovieTask(mainActivity, hasPackage, cryptUrl, lastPosition, title).execute();
                } else {
                    // On the built-in player path, SERVER, SEASON and EPISODE are always "0". Only
                    // CODE, LASTPOS_ID and TYPE vary with the row.
                    Intent intent2 = new Intent(mainActivity.getApplicationContext(), VodPlayer2.class);
                    intent2.putExtra("CODE", mainActivity.contentCode);
                    intent2.putExtra("SERVER", "0");
                    intent2.putExtra("SEASON", "0");
                    intent2.putExtra("EPISODE", "0");
                    intent2.putExtra("LASTPOS_ID", mainActivity.lastPosition);
                    Log.e("youtubeid", mainActivity.youtubeId);
                    // youtubeId holds the row's content_youtubeid, so the row must have that
                    // key or this line fails on null. The value "xxx" selects type vip, anything
                    // else vod.
                    intent2.putExtra("TYPE", mainActivity.youtubeId.equals("xxx") ? "vip" : "vod");
                    // The activity starts the player itself, although the intent was created with
                    // its application context.
                    mainActivity.startActivity(intent2);
                }
                return;
    }
    case 4: {
                // Kind 4 builds the same SerieDetails intent as kind 5. It copies 18 row values
                // into serie_* extras, renaming content_code to serie_code and content_name_en to
                // serie_name; no runtime key is read. Only the owner type, RerunSeriesTask,
                // differs.
                RerunSeriesTask holder4 = (RerunSeriesTask) this.target;
                ArrayList items4 = (ArrayList) this.items;
                Context context = holder4.activity;
                String code = (String) ((HashMap) items4.get(position)).get("content_code");
                String name = (String) ((HashMap) items4.get(position)).get("content_name_en");
                String youtubeId = (String) ((HashMap) items4.get(position)).get("content_youtubeid");
                String poster = (String) ((HashMap) items4.get(position)).get("content_poster");
                String background = (String) ((HashMap) items4.get(position)).get("content_background");
                String director = (String) ((HashMap) items4.get(position)).get("content_director");
                String actors = (String) ((HashMap) items4.get(position)).get("content_actors");
                String year = (String) ((HashMap) items4.get(position)).get("content_year");
                String studio = (String) ((HashMap) items4.get(position)).get("content_studio");
                String rating = (String) ((HashMap) items4.get(position)).get("content_rating");
                String imdbRating = (String) ((HashMap) items4.get(position)).get("content_imdbrating");
                String country = (String) ((HashMap) items4.get(position)).get("content_country");
                String audio = (String) ((HashMap) items4.get(position)).get("content_audio");
                String subtitles = (String) ((HashMap) items4.get(position)).get("content_subtitles");
                String description = (String) ((HashMap) items4.get(position)).get("content_description");
                String availableRes = (String) ((HashMap) items4.get(position)).get("available_res");
                String seasons = (String) ((HashMap) items4.get(position)).get("content_seasons");
                String tags = (String) ((HashMap) items4.get(position)).get("content_tags");
                Objects.requireNonNull(context);
                Intent intent = new Intent(context, SerieDetails.class);
                intent.putExtra("serie_code", code);
                intent.putExtra("serie_name", name);
                intent.putExtra("serie_youtubeid", youtubeId);
                intent.putExtra("serie_director", director);
                intent.putExtra("serie_actors", actors);
                intent.putExtra("serie_year", year);
                intent.putExtra("serie_studio", studio);
                intent.putExtra("serie_rating", rating);
                intent.putExtra("serie_poster", poster);
                intent.putExtra("serie_background", background);
                intent.putExtra("serie_imdbrating", imdbRating);
                intent.putExtra("serie_country", country);
                intent.putExtra("serie_audio", audio);
                intent.putExtra("serie_subtitles", subtitles);
                intent.putExtra("serie_description", description);
                intent.putExtra("available_res", availableRes);
                intent.putExtra("serie_seasons", seasons);
                intent.putExtra("serie_tags", tags);
                context.startActivity(intent);
                return;
    }
    case 5: {
                // Kind 5 is the same as kind 4 with a SeriesLoadTask owner. An extra added or
                // renamed in one branch has to be changed in the other, or SerieDetails gets
                // different keys depending on which list was clicked.
                SeriesLoadTask holder5 = (SeriesLoadTask) this.target;
                ArrayList items5 = (ArrayList) this.items;
                Context context = holder5.activity;
                String code = (String) ((HashMap) items5.get(position)).get("content_code");
                String name = (String) ((HashMap) items5.get(position)).get("content_name_en");
                String youtubeId = (String) ((HashMap) items5.get(position)).get("content_youtubeid");
                String poster = (String) ((HashMap) items5.get(position)).get("content_poster");
                String background = (String) ((HashMap) items5.get(position)).get("content_background");
                String director = (String) ((HashMap) items5.get(position)).get("content_director");
                String actors = (String) ((HashMap) items5.get(position)).get("content_actors");
                String year = (String) ((HashMap) items5.get(position)).get("content_year");
                String studio = (String) ((HashMap) items5.get(position)).get("content_studio");
                String rating = (String) ((HashMap) items5.get(position)).get("content_rating");
                String imdbRating = (String) ((HashMap) items5.get(position)).get("content_imdbrating");
                String country = (String) ((HashMap) items5.get(position)).get("content_country");
                String audio = (String) ((HashMap) items5.get(position)).get("content_audio");
                String subtitles = (String) ((HashMap) items5.get(position)).get("content_subtitles");
                String description = (String) ((HashMap) items5.get(position)).get("content_description");
                String availableRes = (String) ((HashMap) items5.get(position)).get("available_res");
                String seasons = (String) ((HashMap) items5.get(position)).get("content_seasons");
                String tags = (String) ((HashMap) items5.get(position)).get("content_tags");
                // Stops early if the series task has no activity, as in kinds 1 and 4.
                Objects.requireNonNull(context);
                Intent intent = new Intent(context, SerieDetails.class);
                intent.putExtra("serie_code", code);
                intent.putExtra("serie_name", name);
                intent.putExtra("serie_youtubeid", youtubeId);
                intent.putExtra("serie_director", director);
                intent.putExtra("serie_actors", actors);
                intent.putExtra("serie_year", year);
                intent.putExtra("serie_studio", studio);
                intent.putExtra("serie_rating", rating);
                intent.putExtra("serie_poster", poster);
                intent.putExtra("serie_background", background);
                intent.putExtra("serie_imdbrating", imdbRating);
                intent.putExtra("serie_country", country);
                intent.putExtra("serie_audio", audio);
                intent.putExtra("serie_subtitles", subtitles);
                intent.putExtra("serie_description", description);
                intent.putExtra("available_res", availableRes);
                intent.putExtra("serie_seasons", seasons);
                intent.putExtra("serie_tags", tags);
                context.startActivity(intent);
                return;
    }
    case 6:
                // Kind 6 stores the preferred audio language. The row's value is appended as lang
                // after the SettingsVodAudio session. For example, the value "en" ends the URL
                // with "&lang=en".
                SettingsVodAudio holder6 = (SettingsVodAudio) this.target;
                ArrayList items6 = (ArrayList) this.items;
                XmlFetcher fetcher = new XmlFetcher();
                StringBuilder sb = new StringBuilder();
                sb.append(holder6.getResources().getString(R.string.api_url));
                sb.append("settings/preflang/set/?user_loggedsession=");
                sb.append(SettingsVodAudio.sessionId);
                sb.append("&lang=");
                sb.append((String) ((HashMap) items6.get(position)).get("value"));
                String url = sb.toString();
                // The reply is not read, and finish() runs as soon as fetchUrl returns, whatever
                // the outcome.
                fetcher.fetchUrl(url);
                holder6.finish();
                return;
    case 7:
                // Kind 7 switches the audio track in VodPlayer2. The chosen string goes to
                // soundPref and its index to audioIndex, so both describe the same choice.
                VodPlayer2.loadAfterTask holder7 = (VodPlayer2.loadAfterTask) this.target;
                String[] items7 = (String[]) this.items;
                // The list is hidden first, and focus then moves to audioMenu so it does not stay
                // on a hidden view.
                holder7.owner.audioList.setVisibility(View.GONE);
                VodPlayer2 vodPlayer = holder7.owner;
                vodPlayer.soundPref = items7[position];
                // The position is read from the player before releasePlayer is called. The long
                // value is cast to int, which holds for positions under about 24.8 days in
                // milliseconds.
                vodPlayer.resumePosition = (int) vodPlayer.player.getCurrentPosition();
                holder7.owner.audioIndex = position;
                holder7.owner.audioMenu.requestFocus();
                holder7.owner.releasePlayer();
                // The reload comes last so that soundPref, audioIndex and resumePosition are all
                // set before loadMovieData runs.
                holder7.owner.loadMovieData();
                return;
    case 8:
                // Kind 8 changes quality in VodPlayerClassic. The chosen label is stored, the
                // videoView position is saved, and the button reads, for example, "Quality: 720p"
                // when the item is "720p".
                ClassicTrackHolder holder8 = (ClassicTrackHolder) this.target;
                String[] items8 = (String[]) this.items;
                VodPlayerClassic vodPlayerClassic = holder8.owner;
                vodPlayerClassic.quality = items8[position];
                vodPlayerClassic.resumePosition = vodPlayerClassic.videoView.getCurrentPosition();
                holder8.owner.qualityButton.setText(new StringBuilder("Quality: ").append(holder8.owner.quality).toString());
                holder8.owner.qualityList.setVisibility(View.GONE);
                holder8.owner.qualityButton.requestFocus();
                // The progress view is made visible before reloadPlayer is called; nothing in this
                // branch hides it again.
                holder8.owner.progressView.setVisibility(View.VISIBLE);
                holder8.owner.reloadPlayer();
                return;
    default:
                // Default branch: sends the row's value as sv, with set=1 and the activity's
                // session, to the settings endpoint. It ignores the reply and closes the activity.
                ettingsVodActivity holder9 = (ettingsVodActivity) this.target;
                ArrayList items9 = (ArrayList) this.items;
                new XmlFetcher().fetchUrl(holder9.getResources().getString(R.string.api_url) + "settings/?set=1&sv=" + ((String) ((HashMap) items9.get(position)).get("value")) + "&user_loggedsession=" + ettingsVodActivity.session);
                holder9.finish();
                return;
        }
    }
}
