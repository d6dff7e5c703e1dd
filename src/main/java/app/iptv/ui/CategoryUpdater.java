package app.iptv.ui;

import com.melvizo.tvapp.TvExoPlayerActivityNative;

// Loads the category at the given position only if no newer selection has
// replaced the token in the meantime.
public final class CategoryUpdater implements Runnable {
    public CategoryUpdater(TvExoPlayerActivityNative.CategorySelectListener categoryListener, int token, int position) {
        this.owner = categoryListener;
        this.token = token;
        this.position = position;
    }

    public final TvExoPlayerActivityNative.CategorySelectListener owner;
    public final int token;
    public final int position;

    /**
     * The token check must come before the list lookup. position must be a valid index into
     * categoryList.
     */
    public final void run() {
        TvExoPlayerActivityNative activity = owner.activity;
        // A different token means a newer selection replaced this one after it was posted, so this
        // stale run does nothing.
        if (activity.pendingCategoryToken == token) {
            activity.loadCategory(activity.categoryList.get(position).get("category_id"));
        }
    }
}
