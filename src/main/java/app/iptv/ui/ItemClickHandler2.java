package app.iptv.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.ClassicHomeActivity;
import com.melvizo.tvapp.MovieDetails;
import com.melvizo.tvapp.PrivateActivity;
import com.melvizo.tvapp.RerunActivity;
import com.melvizo.tvapp.SerieDetails;
import com.melvizo.tvapp.SeriesActivity;
import com.melvizo.tvapp.SettingsVodAudio;
import com.melvizo.tvapp.VodPlayer2;
import com.melvizo.tvapp.VodPlayerClassic;
import com.melvizo.tvapp.ettingsVodActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * One click listener serving several lists. kind picks the branch, and target and items must have
 * the types that branch casts to, or the click throws ClassCastException. position indexes items
 * directly, so it must be in range.
 */
public final class ItemClickHandler2 implements AdapterView.OnItemClickListener {

    public final Object items;

    public final int kind;
    public final Object target;

    /**
     * Argument order differs from field order: target first, then items, then kind.
     */
    public ItemClickHandler2(Object target, Object items, int kind) {
        this.kind = kind;
        this.target = target;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Kinds 0 to 6 and the default read an ArrayList of HashMap rows; kinds 7 and 8 read a
        // String array. Any kind outside 0 to 8 falls to the default branch.
        switch (this.kind) {
    case 0:
                ClassicSeriesLoadTask holder = (ClassicSeriesLoadTask) this.target;
                ArrayList items = (ArrayList) this.items;
                // Row keys are passed straight through in the order openSerieDetails takes them; a
                // missing key becomes null rather than an error.
                ClassicHomeActivity.openSerieDetails(holder.activity, (String) ((HashMap) items.get(position)).get("content_code"), (String) ((HashMap) items.get(position)).get("content_name_en"), (String) ((HashMap) items.get(position)).get("content_youtubeid"), (String) ((HashMap) items.get(position)).get("content_poster"), (String) ((HashMap) items.get(position)).get("content_background"), (String) ((HashMap) items.get(position)).get("content_director"), (String) ((HashMap) items.get(position)).get("content_actors"), (String) ((HashMap) items.get(position)).get("content_year"), (String) ((HashMap) items.get(position)).get("content_studio"), (String) ((HashMap) items.get(position)).get("content_rating"), (String) ((HashMap) items.get(position)).get("content_imdbrating"), (String) ((HashMap) items.get(position)).get("content_country"), (String) ((HashMap) items.get(position)).get("content_audio"), (String) ((HashMap) items.get(position)).get("content_subtitles"), (String) ((HashMap) items.get(position)).get("content_description"), (String) ((HashMap) items.get(position)).get("available_res"), (String) ((HashMap) items.get(position)).get("content_seasons"), (String) ((HashMap) items.get(position)).get("content_tags"));
                return;
    case 1:
                MovieListTask holder1 = (MovieListTask) this.target;
                ArrayList items1 = (ArrayList) this.items;
                Context context = holder1.activity;
                // Rows here use content_* keys, which are renamed to movie_* extras for
                // MovieDetails; content_lastpos becomes plain lastpos.
                String str = (String) ((HashMap) items1.get(position)).get("content_code");
                String str2 = (String) ((HashMap) items1.get(position)).get("content_name_en");
                String str3 = (String) ((HashMap) items1.get(position)).get("content_youtubeid");
                String str4 = (String) ((HashMap) items1.get(position)).get("content_poster");
                String str5 = (String) ((HashMap) items1.get(position)).get("content_background");
                String str6 = (String) ((HashMap) items1.get(position)).get("content_director");
                String str7 = (String) ((HashMap) items1.get(position)).get("content_actors");
                String str8 = (String) ((HashMap) items1.get(position)).get("content_year");
                String str9 = (String) ((HashMap) items1.get(position)).get("content_studio");
                String str10 = (String) ((HashMap) items1.get(position)).get("content_runtime");
                String str11 = (String) ((HashMap) items1.get(position)).get("content_rating");
                String str12 = (String) ((HashMap) items1.get(position)).get("content_imdbrating");
                String str13 = (String) ((HashMap) items1.get(position)).get("available_res");
                String str14 = (String) ((HashMap) items1.get(position)).get("content_description");
                String str15 = (String) ((HashMap) items1.get(position)).get("content_audio");
                String str16 = (String) ((HashMap) items1.get(position)).get("content_audio_id");
                String str17 = (String) ((HashMap) items1.get(position)).get("content_subtitles");
                String str18 = (String) ((HashMap) items1.get(position)).get("content_lastpos");
                String str19 = (String) ((HashMap) items1.get(position)).get("has_mkv");
                // Throws NullPointerException if the task has no activity, before the Intent is
                // built.
                Objects.requireNonNull(context);
                Intent intent = new Intent(context, MovieDetails.class);
                intent.putExtra("movie_code", str);
                intent.putExtra("movie_name_en", str2);
                intent.putExtra("movie_youtubeid", str3);
                intent.putExtra("movie_director", str6);
                intent.putExtra("movie_actors", str7);
                intent.putExtra("movie_year", str8);
                intent.putExtra("movie_studio", str9);
                intent.putExtra("movie_runtime", str10);
                intent.putExtra("movie_poster", str4);
                intent.putExtra("movie_background", str5);
                intent.putExtra("movie_rating", str11);
                intent.putExtra("movie_imdbrating", str12);
                intent.putExtra("available_res", str13);
                intent.putExtra("movie_description", str14);
                intent.putExtra("movie_audio", str15);
                intent.putExtra("movie_audio_id", str16);
                intent.putExtra("movie_subtitles", str17);
                intent.putExtra("lastpos", str18);
                intent.putExtra("has_mkv", str19);
                context.startActivity(intent);
                return;
    case 2:
                RelatedMoviesTask holder2 = (RelatedMoviesTask) this.target;
                ArrayList items2 = (ArrayList) this.items;
                // Unlike kind 1, these rows already use movie_* keys and a plain lastpos key, so
                // no renaming is needed.
                MovieDetails.launch(holder2.details, (String) ((HashMap) items2.get(position)).get("movie_code"), (String) ((HashMap) items2.get(position)).get("movie_name_en"), (String) ((HashMap) items2.get(position)).get("movie_youtubeid"), (String) ((HashMap) items2.get(position)).get("movie_poster"), (String) ((HashMap) items2.get(position)).get("movie_background"), (String) ((HashMap) items2.get(position)).get("movie_director"), (String) ((HashMap) items2.get(position)).get("movie_actors"), (String) ((HashMap) items2.get(position)).get("movie_year"), (String) ((HashMap) items2.get(position)).get("movie_studio"), (String) ((HashMap) items2.get(position)).get("movie_runtime"), (String) ((HashMap) items2.get(position)).get("movie_rating"), (String) ((HashMap) items2.get(position)).get("movie_imdbrating"), (String) ((HashMap) items2.get(position)).get("available_res"), (String) ((HashMap) items2.get(position)).get("movie_description"), (String) ((HashMap) items2.get(position)).get("movie_audio"), (String) ((HashMap) items2.get(position)).get("movie_subtitles"), (String) ((HashMap) items2.get(position)).get("lastpos"), (String) ((HashMap) items2.get(position)).get("has_mkv"));
                return;
    case 3:
                MovieCategoryTask holder3 = (MovieCategoryTask) this.target;
                ArrayList items3 = (ArrayList) this.items;
                PrivateActivity mainActivity = holder3.activity;
                String str20 = (String) ((HashMap) items3.get(position)).get("content_code");
                String str21 = (String) ((HashMap) items3.get(position)).get("content_name_en");
                String str22 = (String) ((HashMap) items3.get(position)).get("content_youtubeid");
                String str23 = (String) ((HashMap) items3.get(position)).get("content_poster");
                String str24 = (String) ((HashMap) items3.get(position)).get("content_background");
                String str25 = (String) ((HashMap) items3.get(position)).get("content_director");
                String str26 = (String) ((HashMap) items3.get(position)).get("content_actors");
                String str27 = (String) ((HashMap) items3.get(position)).get("content_year");
                String str28 = (String) ((HashMap) items3.get(position)).get("content_studio");
                String str29 = (String) ((HashMap) items3.get(position)).get("content_runtime");
                String str30 = (String) ((HashMap) items3.get(position)).get("content_rating");
                String str31 = (String) ((HashMap) items3.get(position)).get("content_imdbrating");
                String str32 = (String) ((HashMap) items3.get(position)).get("available_res");
                String str33 = (String) ((HashMap) items3.get(position)).get("content_description");
                String str34 = (String) ((HashMap) items3.get(position)).get("content_audio");
                String str35 = (String) ((HashMap) items3.get(position)).get("content_audio_id");
                String str36 = (String) ((HashMap) items3.get(position)).get("content_subtitles");
                String str37 = (String) ((HashMap) items3.get(position)).get("content_lastpos");
                String str38 = (String) ((HashMap) items3.get(position)).get("has_mkv");
                // The row's values are stored on fields of the activity; both play paths below
                // read them back from those fields, not from the locals.
                mainActivity.userName = str20;
                mainActivity.userPassword = str21;
                mainActivity.lastChannel = str37;
                mainActivity.userLanguage = str22;
                // With extPlayer set, PlayMovieTask gets fresh one-element arrays to fill and the
                // row's content_name_en value as its poster path argument.
                if (mainActivity.extPlayer) {
                    String posterPath = mainActivity.userPassword;
                    String[] url = {""};
                    String[] intentUrl = {""};
                    String[] position2 = {""};
                    new PlayMovieTask(mainActivity, position2, url, intentUrl, posterPath).execute();
                } else {
                    // Server, season and episode are fixed at "0" on this path.
                    Intent intent2 = new Intent(mainActivity.getApplicationContext(), VodPlayer2.class);
                    intent2.putExtra("CODE", mainActivity.userName);
                    intent2.putExtra("SERVER", "0");
                    intent2.putExtra("SEASON", "0");
                    intent2.putExtra("EPISODE", "0");
                    intent2.putExtra("LASTPOS_ID", mainActivity.lastChannel);
                    Log.e("youtubeid", mainActivity.userLanguage);
                    // userLanguage holds the row's content_youtubeid, so the row must have that
                    // key or this line fails on null. The value "xxx" selects type vip, anything
                    // else vod.
                    intent2.putExtra("TYPE", mainActivity.userLanguage.equals("xxx") ? "vip" : "vod");
                    mainActivity.startActivity(intent2);
                }
                return;
    case 4:
                RerunSeriesTask holder4 = (RerunSeriesTask) this.target;
                ArrayList items4 = (ArrayList) this.items;
                Context context2 = holder4.activity;
                String str39 = (String) ((HashMap) items4.get(position)).get("content_code");
                String str40 = (String) ((HashMap) items4.get(position)).get("content_name_en");
                String str41 = (String) ((HashMap) items4.get(position)).get("content_youtubeid");
                String str42 = (String) ((HashMap) items4.get(position)).get("content_poster");
                String str43 = (String) ((HashMap) items4.get(position)).get("content_background");
                String str44 = (String) ((HashMap) items4.get(position)).get("content_director");
                String str45 = (String) ((HashMap) items4.get(position)).get("content_actors");
                String str46 = (String) ((HashMap) items4.get(position)).get("content_year");
                String str47 = (String) ((HashMap) items4.get(position)).get("content_studio");
                String str48 = (String) ((HashMap) items4.get(position)).get("content_rating");
                String str49 = (String) ((HashMap) items4.get(position)).get("content_imdbrating");
                String str50 = (String) ((HashMap) items4.get(position)).get("content_country");
                String str51 = (String) ((HashMap) items4.get(position)).get("content_audio");
                String str52 = (String) ((HashMap) items4.get(position)).get("content_subtitles");
                String str53 = (String) ((HashMap) items4.get(position)).get("content_description");
                String str54 = (String) ((HashMap) items4.get(position)).get("available_res");
                String str55 = (String) ((HashMap) items4.get(position)).get("content_seasons");
                String str56 = (String) ((HashMap) items4.get(position)).get("content_tags");
                String str57 = RerunActivity.language;
                Objects.requireNonNull(context2);
                // Series rows are mapped from content_* to serie_* extras; content_name_en becomes
                // serie_name.
                Intent intent3 = new Intent(context2, SerieDetails.class);
                intent3.putExtra("serie_code", str39);
                intent3.putExtra("serie_name", str40);
                intent3.putExtra("serie_youtubeid", str41);
                intent3.putExtra("serie_director", str44);
                intent3.putExtra("serie_actors", str45);
                intent3.putExtra("serie_year", str46);
                intent3.putExtra("serie_studio", str47);
                intent3.putExtra("serie_rating", str48);
                intent3.putExtra("serie_poster", str42);
                intent3.putExtra("serie_background", str43);
                intent3.putExtra("serie_imdbrating", str49);
                intent3.putExtra("serie_country", str50);
                intent3.putExtra("serie_audio", str51);
                intent3.putExtra("serie_subtitles", str52);
                intent3.putExtra("serie_description", str53);
                intent3.putExtra("available_res", str54);
                intent3.putExtra("serie_seasons", str55);
                intent3.putExtra("serie_tags", str56);
                context2.startActivity(intent3);
                return;
    case 5:
                SeriesLoadTask holder5 = (SeriesLoadTask) this.target;
                ArrayList items5 = (ArrayList) this.items;
                Context context3 = holder5.activity;
                String str58 = (String) ((HashMap) items5.get(position)).get("content_code");
                String str59 = (String) ((HashMap) items5.get(position)).get("content_name_en");
                String str60 = (String) ((HashMap) items5.get(position)).get("content_youtubeid");
                String str61 = (String) ((HashMap) items5.get(position)).get("content_poster");
                String str62 = (String) ((HashMap) items5.get(position)).get("content_background");
                String str63 = (String) ((HashMap) items5.get(position)).get("content_director");
                String str64 = (String) ((HashMap) items5.get(position)).get("content_actors");
                String str65 = (String) ((HashMap) items5.get(position)).get("content_year");
                String str66 = (String) ((HashMap) items5.get(position)).get("content_studio");
                String str67 = (String) ((HashMap) items5.get(position)).get("content_rating");
                String str68 = (String) ((HashMap) items5.get(position)).get("content_imdbrating");
                String str69 = (String) ((HashMap) items5.get(position)).get("content_country");
                String str70 = (String) ((HashMap) items5.get(position)).get("content_audio");
                String str71 = (String) ((HashMap) items5.get(position)).get("content_subtitles");
                String str72 = (String) ((HashMap) items5.get(position)).get("content_description");
                String str73 = (String) ((HashMap) items5.get(position)).get("available_res");
                String str74 = (String) ((HashMap) items5.get(position)).get("content_seasons");
                String str75 = (String) ((HashMap) items5.get(position)).get("content_tags");
                String str76 = SeriesActivity.languageCode;
                Objects.requireNonNull(context3);
                // Same mapping as kind 4; only the launching activity comes from SeriesLoadTask.
                Intent intent4 = new Intent(context3, SerieDetails.class);
                intent4.putExtra("serie_code", str58);
                intent4.putExtra("serie_name", str59);
                intent4.putExtra("serie_youtubeid", str60);
                intent4.putExtra("serie_director", str63);
                intent4.putExtra("serie_actors", str64);
                intent4.putExtra("serie_year", str65);
                intent4.putExtra("serie_studio", str66);
                intent4.putExtra("serie_rating", str67);
                intent4.putExtra("serie_poster", str61);
                intent4.putExtra("serie_background", str62);
                intent4.putExtra("serie_imdbrating", str68);
                intent4.putExtra("serie_country", str69);
                intent4.putExtra("serie_audio", str70);
                intent4.putExtra("serie_subtitles", str71);
                intent4.putExtra("serie_description", str72);
                intent4.putExtra("available_res", str73);
                intent4.putExtra("serie_seasons", str74);
                intent4.putExtra("serie_tags", str75);
                context3.startActivity(intent4);
                return;
    case 6:
                SettingsVodAudio holder6 = (SettingsVodAudio) this.target;
                ArrayList items6 = (ArrayList) this.items;
                String str77 = SettingsVodAudio.sessionId;
                XmlFetcher reparserVod = new XmlFetcher();
                // The chosen row's value goes into the lang parameter as is, after the session id.
                StringBuilder sb = new StringBuilder();
                sb.append(holder6.getResources().getString(R.string.api_url));
                sb.append("settings/preflang/set/?user_loggedsession=");
                sb.append(SettingsVodAudio.sessionId);
                sb.append("&lang=");
                sb.append((String) ((HashMap) items6.get(position)).get("value"));
                String stringBuilder = sb.toString();
                // The request runs inside the click handler and its response is not read; finish
                // follows directly.
                reparserVod.fetchUrl(stringBuilder);
                holder6.finish();
                return;
    case 7:
                VodPlayer2.loadAfterTask holder7 = (VodPlayer2.loadAfterTask) this.target;
                String[] items7 = (String[]) this.items;
                holder7.owner.audioList.setVisibility(View.GONE);
                VodPlayer2 vlcPlayerManager = holder7.owner;
                // The chosen entry becomes the sound preference and position its audio index, so
                // items7 must line up with the rows of the audio list.
                vlcPlayerManager.soundPref = items7[position];
                // The position is read before releasePlayer so it reflects current playback; the
                // cast narrows the long position to int.
                vlcPlayerManager.resumePosition = (int) vlcPlayerManager.player.getCurrentPosition();
                holder7.owner.audioIndex = position;
                holder7.owner.audioMenu.requestFocus();
                holder7.owner.releasePlayer();
                holder7.owner.loadMovieData();
                return;
    case 8:
                ClassicTrackHolder holder8 = (ClassicTrackHolder) this.target;
                String[] items8 = (String[]) this.items;
                VodPlayerClassic vodPlayerClassic = holder8.owner;
                vodPlayerClassic.quality = items8[position];
                // Position is saved before reloadPlayer, here kept without narrowing to int.
                vodPlayerClassic.resumePosition = vodPlayerClassic.player.getCurrentPosition();
                // Picking an entry "720p" gives the button text "Quality: 720p".
                holder8.owner.qualityButton.setText(new StringBuilder("Quality: ").append(holder8.owner.quality).toString());
                holder8.owner.qualityList.setVisibility(View.GONE);
                holder8.owner.qualityButton.requestFocus();
                holder8.owner.progressView.setVisibility(View.VISIBLE);
                holder8.owner.reloadPlayer();
                return;
    default:
                // Every other kind lands here: sends the chosen value as sv with set=1 inside the
                // click handler, does not read the response, and closes the settings screen.
                ettingsVodActivity holder9 = (ettingsVodActivity) this.target;
                ArrayList items9 = (ArrayList) this.items;
                String str78 = ettingsVodActivity.session;
                new XmlFetcher().fetchUrl(holder9.getResources().getString(R.string.api_url) + "settings/?set=1&sv=" + ((String) ((HashMap) items9.get(position)).get("value")) + "&user_loggedsession=" + ettingsVodActivity.session);
                holder9.finish();
                return;
        }
    }
}
