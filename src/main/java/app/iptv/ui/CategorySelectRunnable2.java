/*
 * Finishes a delayed category selection. run() compares the stamp captured when the runnable was
 * posted with the activity's current stamp, and returns without doing anything if a later
 * selection has replaced it. For the classic home screen, the selected category_id is mapped to a
 * movie or series load, or to a latest-content task for "recent". For the TV screen, the channel
 * grid is hidden, the loader is shown and a channel fetch starts for the category.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.view.View;

import com.melvizo.tvapp.ClassicHomeActivity;
import com.melvizo.tvapp.TvActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Delayed runnable fired after a category selection. If the user hasn't moved
 * on (counter unchanged) load the appropriate content into the grid.
 */
public final class CategorySelectRunnable2 implements Runnable {

    /**
     * Selects the branch in run(): 0 expects outer to be a
     * CategoryLoadTask.CategorySelectListener, and any other value expects a
     * CategoryLoadTask2.CategorySelectListener. A mismatched outer throws ClassCastException.
     */
    public final int kind;
    /**
     * Listener that posted this runnable; its outer task leads to the activity whose stamp is
     * checked.
     */
    public final Object outer;
    /**
     * Stamp written to the activity at the moment of selection.
     */
    public final int counter;
    public final ArrayList<HashMap<String, String>> categories;
    public final int selectedPos;

    public CategorySelectRunnable2(Object outer, int counter,
                            ArrayList<HashMap<String, String>> categories, int selectedPos, int kind) {
        this.kind = kind;
        this.outer = outer;
        this.counter = counter;
        this.categories = categories;
        this.selectedPos = selectedPos;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                CategoryLoadTask.CategorySelectListener listener = (CategoryLoadTask.CategorySelectListener) outer;
                // A mismatch means a newer selection was posted after this one, so this one does
                // nothing.
                if (listener.outer.activity.counter != counter) return;
                ArrayList<HashMap<String, String>> cats = categories;
                int pos = selectedPos;
                // The "recent" branch returns at once, so none of the checks below run for it.
                if (cats.get(pos).get("category_id").equals("recent")) {
                    listener.outer.activity.movieGrid.setVisibility(View.GONE);
                    listener.outer.activity.progressBar.setVisibility(View.VISIBLE);
                    ArrayList<HashMap<String, String>> movies = new ArrayList<>();
                    // A fresh movies list is passed in, and SERIAL_EXECUTOR queues this task
                    // behind other serially run AsyncTasks.
                    new ClassicHomeLatestTask(listener.outer.activity, movies)
                            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, listener.outer.activity);
                    return;
                }
                // The id checks are independent, but any one id matches at most one of them; for
                // example "lastmovies" calls loadMoviesForCategory with "upd". An id not listed
                // here loads nothing, and a missing category_id throws NullPointerException.
                if (cats.get(pos).get("category_id").equals("popmovies")) {
                    ClassicHomeActivity.loadMoviesForCategory(listener.outer.activity, "pop");
                }
                if (cats.get(pos).get("category_id").equals("newmovies")) {
                    ClassicHomeActivity.loadMoviesForCategory(listener.outer.activity, "new");
                }
                if (cats.get(pos).get("category_id").equals("lastmovies")) {
                    ClassicHomeActivity.loadMoviesForCategory(listener.outer.activity, "upd");
                }
                if (cats.get(pos).get("category_id").equals("popseries")) {
                    ClassicHomeActivity.loadSeriesForCategory(listener.outer.activity, "pop");
                }
                if (cats.get(pos).get("category_id").equals("lastseries")) {
                    ClassicHomeActivity.loadSeriesForCategory(listener.outer.activity, "new");
                }
                if (cats.get(pos).get("category_id").equals("rerun_1")) {
                    ClassicHomeActivity.loadSeriesForCategory(listener.outer.activity, "cat_rerun1");
                }
                if (cats.get(pos).get("category_id").equals("rerun_2")) {
                    ClassicHomeActivity.loadSeriesForCategory(listener.outer.activity, "cat_rerun2");
                }
                if (cats.get(pos).get("category_id").equals("rerun_3")) {
                    ClassicHomeActivity.loadSeriesForCategory(listener.outer.activity, "cat_rerun3");
                }
                return;
            }
            default: {
                CategoryLoadTask2.CategorySelectListener listener = (CategoryLoadTask2.CategorySelectListener) outer;
                TvActivity activity = listener.outer.activity;
                // Same stamp check as in case 0, made against loadState instead of counter.
                if (activity.loadState == counter) {
                    String categoryId = categories.get(selectedPos).get("category_id");
                    activity.channelGrid.setVisibility(View.GONE);
                    activity.loader.setVisibility(View.VISIBLE);
                    ArrayList<HashMap<String, String>> channels = new ArrayList<>();
                    // THREAD_POOL_EXECUTOR lets this fetch run alongside other tasks instead of
                    // waiting in the serial queue.
                    new CategoryContentTask(activity, categoryId, channels)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
                }
                return;
            }
        }
    }
}
