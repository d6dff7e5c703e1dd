/*
 * One click handler shared by several screens, with the action chosen by the index given at
 * construction and the target cast to the type that index expects. The indices cover toggling a
 * home favourite, opening a movie trailer, toggling a series favourite, resuming a series episode,
 * and an overlay click on the live player. Any other index toggles a favourite on Tv_Home. A
 * target of the wrong type for its index fails with a ClassCastException on click.
 */
package app.iptv.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MovieDetails;
import com.melvizo.tvapp.SerieDetails;
import com.melvizo.tvapp.TrailerActivity;
import com.melvizo.tvapp.TvExoPlayerActivityNative;
import com.melvizo.tvapp.Tv_Home;

public final class MultiClickListener implements View.OnClickListener {
    public final int index;
    public final Object target;

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                HomeActivity activity = (HomeActivity) target;
                // The current flag picks the opposite action: a favourite is removed with "rem",
                // otherwise added with "add".
                if (activity.isFavorite) {
                   new FavoriteTask(activity, "rem").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
               } else {
                   new FavoriteTask(activity, "add").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
               }
            break;
            case 1:
                MovieDetails details = (MovieDetails) target;
                Intent intent = new Intent(details, TrailerActivity.class);
                intent.putExtra("movie_youtubeid", details.youtubeId);
                details.startActivity(intent);
            break;
            case 2:
                SerieDetails serie = (SerieDetails) target;
                serie.toggleFavorite( !serie.isFavorite ? "add" : "rem");
            break;
            case 3:
                ResumeLoadTask task = (ResumeLoadTask) target;
                SerieDetails serie1 = task.details;
                // Resume data (series code, season, episode, episode id and position) is read from
                // the details screen held by the ResumeLoadTask. The series name falls back to
                // "na" when the intent extra is absent.
                String temp_data = serie1.resumeSerieCode;
                String name = serie1.getIntent().getExtras().getString("serie_name", "na");
                serie1.startPlayback(temp_data, name, task.details.resumeSeason,task.details.resumeEpisode, task.details.resumeEpisodeId, task.details.resumePosition);
            break;
            case 4:
                ((TvExoPlayerActivityNative) target).onOverlayClick();
            break;
            default:
                Tv_Home home = (Tv_Home) target;
                // The flag only chooses the mode here; VodFavTask flips it once its request
                // returns.
                if (home.isFavorite) {
                    new VodFavTask(home, "rem").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, home);
                } else {
                    new VodFavTask(home, "add").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, home);
                }
        }

    }

    public MultiClickListener(Object target, int index) {
        this.index = index;
        this.target = target;
    }
}
