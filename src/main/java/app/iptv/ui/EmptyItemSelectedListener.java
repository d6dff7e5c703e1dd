/*
 * SearchTask installs this on its results grid, where it replaces any earlier selection listener,
 * so moving the selection there triggers nothing.
 */
package app.iptv.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selection listener that ignores all selection changes.
 */
public final class EmptyItemSelectedListener implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
