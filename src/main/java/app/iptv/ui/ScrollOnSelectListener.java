/*
 * Keeps a selected list item in view by scrolling SerieDetails.scrollView to a vertical offset
 * computed from that item.
 */
package app.iptv.ui;

import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.SerieDetails;

public final class ScrollOnSelectListener implements AdapterView.OnItemSelectedListener {
    public final SerieDetails details;

    public ScrollOnSelectListener(SerieDetails details) {
        this.details = details;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // For example, a header top of 400 and an item bottom of 120 give y = 530. A null
            // seasonsHeaderTop or view throws, the exception is ignored, and the scroll stays
            // where it was.
            int y = details.seasonsHeaderTop.intValue() + view.getBottom() + 10;
            details.scrollView.scrollTo(0, y);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // no-op
    }
}
