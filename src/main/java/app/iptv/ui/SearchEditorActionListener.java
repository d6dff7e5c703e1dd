package app.iptv.ui;

import android.view.KeyEvent;

import com.melvizo.tvapp.SearchActivity;

/**
 * Listener for the SearchActivity search field. Triggers the search button
 * on any editor action.
 */
public final class SearchEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    public final SearchActivity activity;

    public SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
        // Every action ID and key event triggers the search. Returning true marks the action as
        // handled, so the editor's default handling does not run.
        activity.searchButton.performClick();
        return true;
    }
}
