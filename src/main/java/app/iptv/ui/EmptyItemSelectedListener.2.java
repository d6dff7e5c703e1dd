package app.iptv.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selection changes are deliberately ignored; only item clicks act.
 */
final public class EmptyItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public final void onItemSelected(AdapterView parent, View v, int position, long id) {

        }

        @Override
        public final void onNothingSelected(AdapterView parent) {

        }
    }
