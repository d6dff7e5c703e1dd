package app.iptv.ui;

import android.view.View;
import android.widget.AdapterView;

/** Empty hook to satisfy the framework when no selection feedback is needed. */
public final class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener {

    /**
     * Both callbacks are empty, so selection changes on this grid cause no action.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
