/*
 * Receives item selection changes on an AdapterView and ignores them; setting it replaces any
 * earlier selection listener.
 */
package app.iptv.ui;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpSelectionListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // no-op
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // no-op
    }
}
