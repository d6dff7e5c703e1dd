package app.iptv.ui;

import com.melvizo.tvapp.TvExoPlayerActivityNative;

// Loads the category at the given position only if no newer selection has
// replaced the token in the meantime.
public final class CategoryUpdater implements Runnable {
    public CategoryUpdater(TvExoPlayerActivityNative.CategorySelectListener categoryListener, int token, int position) {
        this.owner = categoryListener;
        this.tabIndex = token;
        this.categoryPos = position;
    }

    public final TvExoPlayerActivityNative.CategorySelectListener owner;
    public final int tabIndex;
    public final int categoryPos;

    /**
     * The token check must come before the list lookup. position must be a valid index into
     * categoryList.
     */
    public final void run() {
        CategoryUpdater listener = this;
        TvExoPlayerActivityNative.CategorySelectListener categoryListener = listener.owner;
        int token = listener.tabIndex;
        int position = listener.categoryPos;
        TvExoPlayerActivityNative activity = categoryListener.activity;
        // A different token means a newer selection replaced this one after it was posted, so this
        // stale run does nothing.
        if (activity.pendingCategoryToken == token) {
            activity.loadCategory(activity.categoryList.get(position).get("category_id"));
        }
    }
}
