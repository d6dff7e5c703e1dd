package app.iptv.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * An {@link AdapterView.OnItemSelectedListener} that does nothing.
 */
public final class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * Intentionally empty: a selection change triggers nothing.
     */
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
