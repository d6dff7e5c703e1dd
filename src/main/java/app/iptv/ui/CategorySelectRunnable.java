/*
 * Starts loading the items of a chosen category on one of four screens when a posted selection
 * runs. The kind field picks the listener type that target is cast to, and with it the activity,
 * grid and load task. run compares the activity's current page or selected index with tabIndex and
 * does nothing when they differ, so a selection from a tab that is no longer shown is dropped.
 * Otherwise it reads category_id from the map at position, hides the grid, shows the loader and
 * starts the task with a fresh result list.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.MovieActivity;
import com.melvizo.tvapp.PrivateActivity;
import com.melvizo.tvapp.RerunActivity;
import com.melvizo.tvapp.SeriesActivity;

import app.iptv.ui.CategoriesLoadTask.PrivateCategoryListener;
import app.iptv.ui.LoadCategoriesTask.MovieCategoryListener;
import app.iptv.ui.RerunLoadTask.RerunCategoryListener;
import app.iptv.ui.SeriesCategoryTask.SeriesCategoryListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runnable posted by the category selection listeners. If the selection is
 * still the current one, hides the grid, shows the loader and loads the items
 * of the selected category.
 *
 * `kind` selects the activity served: 0 movies, 1 private, 2 rerun, otherwise series.
 */
public final class CategorySelectRunnable implements Runnable {
    public final int kind;
    /**
     * Must be the listener type that matches kind, or the cast in run throws ClassCastException.
     */
    public final Object target;
    /**
     * This is the tab that was current when the selection was made.
     */
    public final int tabIndex;
    public final ArrayList categories;
    /**
     * position must be a valid index into categories, and each entry there is a map that holds
     * category_id as a String.
     */
    public final int position;

    public CategorySelectRunnable(Object target, int tabIndex, ArrayList categories, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.tabIndex = tabIndex;
        this.categories = categories;
        this.position = position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        switch (kind) {
            case 0: {
                MovieActivity activity = ((MovieCategoryListener) target).holder.activity;
                // If the user switched tabs after this runnable was posted, pageIndex no longer
                // equals tabIndex, so nothing loads.
                if (activity.pageIndex == tabIndex) {
                    HashMap entry = (HashMap) categories.get(position);
                    String categoryId = (String) entry.get("category_id");
                    activity.movieGrid.setVisibility(android.view.View.GONE);
                    activity.loader.setVisibility(android.view.View.VISIBLE);
                    ArrayList vodUrls = new ArrayList();
                    // SERIAL_EXECUTOR queues tasks one after another, so a later selection's task
                    // starts only after the earlier one has finished, and the activity is passed
                    // as the only execute argument.
                    new MovieListTask(activity, categoryId, vodUrls)
                            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, activity);
                }
                return;
            }
            case 1: {
                PrivateActivity activity = ((PrivateCategoryListener) target).holder.activity;
                // The private and rerun screens track the current tab in selectedIndex, not
                // pageIndex.
                if (activity.selectedIndex == tabIndex) {
                    HashMap entry = (HashMap) categories.get(position);
                    String categoryId = (String) entry.get("category_id");
                    activity.movieGrid.setVisibility(android.view.View.GONE);
                    activity.loader.setVisibility(android.view.View.VISIBLE);
                    ArrayList movieUrls = new ArrayList();
                    new MovieCategoryTask(activity, categoryId, movieUrls)
                            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, activity);
                }
                return;
            }
            case 2: {
                RerunActivity activity = ((RerunCategoryListener) target).holder.activity;
                if (activity.selectedIndex == tabIndex) {
                    HashMap entry = (HashMap) categories.get(position);
                    String categoryId = (String) entry.get("category_id");
                    activity.rerunGrid.setVisibility(android.view.View.GONE);
                    activity.loader.setVisibility(android.view.View.VISIBLE);
                    ArrayList serieUrls = new ArrayList();
                    new RerunSeriesTask(activity, categoryId, serieUrls)
                            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, activity);
                }
                return;
            }
            // Every kind other than 0, 1 or 2, including negative values, takes the series path.
            default: {
                SeriesActivity activity = ((SeriesCategoryListener) target).holder.activity;
                if (activity.pageIndex == tabIndex) {
                    HashMap entry = (HashMap) categories.get(position);
                    String categoryId = (String) entry.get("category_id");
                    activity.seriesGrid.setVisibility(android.view.View.GONE);
                    activity.loader.setVisibility(android.view.View.VISIBLE);
                    ArrayList serieUrls = new ArrayList();
                    new SeriesLoadTask(activity, categoryId, serieUrls)
                            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, activity);
                }
                return;
            }
        }
    }
}
