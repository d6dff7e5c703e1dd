/*
 * A selection listener that ignores both events; RerunSeriesTask installs it on its grid.
 */
package app.iptv.ui;

import android.view.View;
import android.widget.AdapterView;

public final class EmptySelectionListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
