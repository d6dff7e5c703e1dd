/*
 * Serves as one click listener for several lists, with kind choosing how the clicked row's HashMap
 * becomes a detail screen or playback. owner is the AsyncTask that built the list and is cast by
 * kind: 0 to ContentLoadTask, 1 to HomeRowListener, 2 to HomeLatestTask, 3 to RelatedMoviesTask,
 * anything else to SportScheduleTask. An owner of the wrong type throws ClassCastException only
 * when a row is clicked. Each branch reads string fields from the row at index i and passes them
 * by position, so the key order must match the parameter order of the method called.
 */
package app.iptv.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MovieDetails;
import com.melvizo.tvapp.SportChannelsActivity;
import com.melvizo.tvapp.Tv_Home;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContentClickHandler implements AdapterView.OnItemClickListener {
    /**
     * Fixed at construction; 0 to 3 pick a branch, and every other value falls to the sport
     * schedule branch.
     */
    public final int kind;
    public final AsyncTask owner;
    /**
     * Rows are HashMaps of strings, and the index given to onItemClick must be within this list.
     */
    public final ArrayList items;

    @Override
    public final void onItemClick(int i) {
        switch (kind) {
            case 0: {
                HomeActivity.ContentLoadTask listener = (HomeActivity.ContentLoadTask) owner;
                ArrayList items = this.items;
                // Passes 19 values in the order openMovieDetails expects. The resolution comes
                // from available_res, while the latest-content branch reads content_available_res
                // for the same argument.
                listener.activity.openMovieDetails((String) ((HashMap) items.get(i)).get("content_code"), (String) ((HashMap) items.get(i)).get("content_name_en"), (String) ((HashMap) items.get(i)).get("content_youtubeid"), (String) ((HashMap) items.get(i)).get("content_poster"), (String) ((HashMap) items.get(i)).get("content_background"), (String) ((HashMap) items.get(i)).get("content_director"), (String) ((HashMap) items.get(i)).get("content_actors"), (String) ((HashMap) items.get(i)).get("content_year"), (String) ((HashMap) items.get(i)).get("content_studio"), (String) ((HashMap) items.get(i)).get("content_runtime"), (String) ((HashMap) items.get(i)).get("content_rating"), (String) ((HashMap) items.get(i)).get("content_imdbrating"), (String) ((HashMap) items.get(i)).get("available_res"), (String) ((HashMap) items.get(i)).get("content_description"), (String) ((HashMap) items.get(i)).get("content_audio"), (String) ((HashMap) items.get(i)).get("content_audio_id"), (String) ((HashMap) items.get(i)).get("content_subtitles"), (String) ((HashMap) items.get(i)).get("content_lastpos"), (String) ((HashMap) items.get(i)).get("has_mkv"));
                return;
            }
            case 1: {
                HomeActivity.HomeRowListener listener = (HomeActivity.HomeRowListener) owner;
                ArrayList items = this.items;
                // The series argument order differs from the movie one: there is no runtime, and
                // country, audio, subtitles, description, resolution, seasons and tags follow the
                // IMDb rating.
                HomeActivity.openSerieDetails(listener.activity, (String) ((HashMap) items.get(i)).get("content_code"), (String) ((HashMap) items.get(i)).get("content_name_en"), (String) ((HashMap) items.get(i)).get("content_youtubeid"), (String) ((HashMap) items.get(i)).get("content_poster"), (String) ((HashMap) items.get(i)).get("content_background"), (String) ((HashMap) items.get(i)).get("content_director"), (String) ((HashMap) items.get(i)).get("content_actors"), (String) ((HashMap) items.get(i)).get("content_year"), (String) ((HashMap) items.get(i)).get("content_studio"), (String) ((HashMap) items.get(i)).get("content_rating"), (String) ((HashMap) items.get(i)).get("content_imdbrating"), (String) ((HashMap) items.get(i)).get("content_country"), (String) ((HashMap) items.get(i)).get("content_audio"), (String) ((HashMap) items.get(i)).get("content_subtitles"), (String) ((HashMap) items.get(i)).get("content_description"), (String) ((HashMap) items.get(i)).get("available_res"), (String) ((HashMap) items.get(i)).get("content_seasons"), (String) ((HashMap) items.get(i)).get("content_tags"));
                return;
            }
            case 2: {
                HomeLatestTask task = (HomeLatestTask) owner;
                ArrayList items = this.items;
                int latestType = HomeLatestTask.LATEST_TYPE;
                // content_type picks the action, and tv, movie and series rows also need
                // have_package, because equals is called on both values. For tv and movie rows,
                // only have_package "1" opens content; any other value shows a toast.
                if (((String) ((HashMap) items.get(i)).get("content_type")).equals("tv")) {
                    if (((String) ((HashMap) items.get(i)).get("have_package")).equals("1")) {
                        // The channel is handed over through HomeActivity's static fields, which
                        // are set before openLastChannel is called.
                        HomeActivity.lastChannel = (String) ((HashMap) items.get(i)).get("content_code");
                        HomeActivity.lastChannelIcon = (String) ((HashMap) items.get(i)).get("content_poster");
                        HomeActivity.lastChannelName = (String) ((HashMap) items.get(i)).get("content_name");
                        task.activity.openLastChannel();
                    } else {
                        Toast.makeText(task.activity.getApplicationContext(), "You do not have a package for this content", Toast.LENGTH_SHORT).show();
                    }
                }

                // The type checks are separate ifs rather than an else-if chain; the values are
                // distinct, so at most one runs, and an unrecognised type does nothing.
                if (((String) ((HashMap) items.get(i)).get("content_type")).equals("movie")) {
                    if (((String) ((HashMap) items.get(i)).get("have_package")).equals("1")) {
                        task.activity.openMovieDetails((String) ((HashMap) items.get(i)).get("content_code"), (String) ((HashMap) items.get(i)).get("content_name_en"), (String) ((HashMap) items.get(i)).get("content_youtubeid"), (String) ((HashMap) items.get(i)).get("content_poster"), (String) ((HashMap) items.get(i)).get("content_background"), (String) ((HashMap) items.get(i)).get("content_director"), (String) ((HashMap) items.get(i)).get("content_actors"), (String) ((HashMap) items.get(i)).get("content_year"), (String) ((HashMap) items.get(i)).get("content_studio"), (String) ((HashMap) items.get(i)).get("content_runtime"), (String) ((HashMap) items.get(i)).get("content_rating"), (String) ((HashMap) items.get(i)).get("content_imdbrating"), (String) ((HashMap) items.get(i)).get("content_available_res"), (String) ((HashMap) items.get(i)).get("content_description"), (String) ((HashMap) items.get(i)).get("content_audio"), (String) ((HashMap) items.get(i)).get("content_audio_id"), (String) ((HashMap) items.get(i)).get("content_subtitles"), (String) ((HashMap) items.get(i)).get("content_lastpos"), (String) ((HashMap) items.get(i)).get("has_mkv"));
                    } else {
                        Toast.makeText(task.activity.getApplicationContext(), "You do not have a package for this content", Toast.LENGTH_SHORT).show();
                    }
                }

                // Accepts both "serie" and "series", and opens series details without checking
                // have_package.
                if (((String) ((HashMap) items.get(i)).get("content_type")).equals("serie") || ((String) ((HashMap) items.get(i)).get("content_type")).equals("series")) {
                    HomeActivity.openSerieDetails(task.activity, (String) ((HashMap) items.get(i)).get("content_code"), (String) ((HashMap) items.get(i)).get("content_name_en"), (String) ((HashMap) items.get(i)).get("content_youtubeid"), (String) ((HashMap) items.get(i)).get("content_poster"), (String) ((HashMap) items.get(i)).get("content_background"), (String) ((HashMap) items.get(i)).get("content_director"), (String) ((HashMap) items.get(i)).get("content_actors"), (String) ((HashMap) items.get(i)).get("content_year"), (String) ((HashMap) items.get(i)).get("content_studio"), (String) ((HashMap) items.get(i)).get("content_rating"), (String) ((HashMap) items.get(i)).get("content_imdbrating"), (String) ((HashMap) items.get(i)).get("content_country"), (String) ((HashMap) items.get(i)).get("content_audio"), (String) ((HashMap) items.get(i)).get("content_subtitles"), (String) ((HashMap) items.get(i)).get("content_description"), (String) ((HashMap) items.get(i)).get("content_available_res"), (String) ((HashMap) items.get(i)).get("content_seasons"), (String) ((HashMap) items.get(i)).get("content_tags"));
                }
                return;
            }
            case 3: {
                RelatedMoviesTask task = (RelatedMoviesTask) owner;
                ArrayList items = this.items;
                // Related-movie rows use movie_ prefixed keys, except available_res, lastpos and
                // has_mkv. There are 18 arguments, with no audio id compared with
                // openMovieDetails.
                MovieDetails.launch(task.details, (String) ((HashMap) items.get(i)).get("movie_code"), (String) ((HashMap) items.get(i)).get("movie_name_en"), (String) ((HashMap) items.get(i)).get("movie_youtubeid"), (String) ((HashMap) items.get(i)).get("movie_poster"), (String) ((HashMap) items.get(i)).get("movie_background"), (String) ((HashMap) items.get(i)).get("movie_director"), (String) ((HashMap) items.get(i)).get("movie_actors"), (String) ((HashMap) items.get(i)).get("movie_year"), (String) ((HashMap) items.get(i)).get("movie_studio"), (String) ((HashMap) items.get(i)).get("movie_runtime"), (String) ((HashMap) items.get(i)).get("movie_rating"), (String) ((HashMap) items.get(i)).get("movie_imdbrating"), (String) ((HashMap) items.get(i)).get("available_res"), (String) ((HashMap) items.get(i)).get("movie_description"), (String) ((HashMap) items.get(i)).get("movie_audio"), (String) ((HashMap) items.get(i)).get("movie_subtitles"), (String) ((HashMap) items.get(i)).get("lastpos"), (String) ((HashMap) items.get(i)).get("has_mkv"));
                return;
            }
            default: {
                SportScheduleTask task = (SportScheduleTask) owner;
                ArrayList items = this.items;
                int defaultMode = SportScheduleTask.DEFAULT_MODE;
                // The value "na" marks an empty channel slot.
                String tvChannel1 = (String) ((HashMap) items.get(i)).get("match_channel1");
                String tvChannel2 = (String) ((HashMap) items.get(i)).get("match_channel2");
                String tvChannel1Logo = (String) ((HashMap) items.get(i)).get("match_channel1_icon");
                String tvChannel2Logo = (String) ((HashMap) items.get(i)).get("match_channel2_icon");
                String matchTitle = (String) ((HashMap) items.get(i)).get("match_title");
                // A single broadcasting channel, in either slot, is played directly, two channels
                // open the channel chooser
                if (tvChannel1.equals("na") || tvChannel2.equals("na")) {
                    // Example: channel1 "na" and channel2 "X" store code "X" with channel2's icon;
                    // channel1 "Y" and channel2 "na" store "Y" with channel1's icon.
                    Tv_Home.lastChannelCode = tvChannel1.equals("na") ? tvChannel2 : tvChannel1;
                    // The match title, not a channel name, is stored as the channel name shown for
                    // playback.
                    Tv_Home.lastChannelName = (String) ((HashMap) items.get(i)).get("match_title");
                    Tv_Home.lastChannelIcon = tvChannel1.equals("na") ? tvChannel2Logo : tvChannel1Logo;
                    // Playback is started only after the three Tv_Home static fields have been
                    // set.
                    task.home.startPlayback();
                } else {
                    // With both slots filled, the choice is left to SportChannelsActivity, which
                    // gets both codes, both icons and the title as extras.
                    Intent intent = new Intent(task.home, SportChannelsActivity.class);
                    intent.putExtra("CHANNELICON1", tvChannel1Logo);
                    intent.putExtra("CHANNELICON2", tvChannel2Logo);
                    intent.putExtra("match_channel1", tvChannel1);
                    intent.putExtra("match_channel2", tvChannel2);
                    intent.putExtra("match_title", matchTitle);
                    task.home.startActivity(intent);
                }
                return;
            }
        }
    }

    /**
     * The argument order is owner, items, kind, while the fields are declared kind first.
     */
    public ContentClickHandler(AsyncTask owner, ArrayList items, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
    }
}
