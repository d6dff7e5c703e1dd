/*
 * Changes a button's background as focus moves, for remote or keyboard navigation. Every mode
 * takes the same path: gaining focus sets the accent_material_dark_1 colour resource and losing it
 * sets a fixed dark grey. The mode only selects a switch branch; modes 0 to 4 and any other value
 * behave identically, so a new mode needs no new case unless it should look different.
 */
package app.iptv.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.uptv.v3.R;

public final class BackgroundFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final Button target;

    public BackgroundFocusListener(Button target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * The view passed in is ignored: the change always goes to the target button given at
     * construction, which need not be the view this listener is attached to.
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (this.mode) {
            case 0: {
                Button btn = this.target;
                if (hasFocus) {
                    // The focused state is given as a resource id and the unfocused one as a
                    // parsed RGB value. The two calls can't be swapped, because setBackgroundColor
                    // would take a resource id as a raw colour value.
                    btn.setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    btn.setBackgroundColor(Color.parseColor("#333333"));
                }
                break;
            }
            case 1: {
                Button btn = this.target;
                if (hasFocus) {
                    btn.setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    btn.setBackgroundColor(Color.parseColor("#333333"));
                }
                break;
            }
            case 2: {
                Button btn = this.target;
                if (hasFocus) {
                    btn.setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    btn.setBackgroundColor(Color.parseColor("#333333"));
                }
                break;
            }
            case 3: {
                Button btn = this.target;
                if (hasFocus) {
                    btn.setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    btn.setBackgroundColor(Color.parseColor("#333333"));
                }
                break;
            }
            case 4: {
                Button btn = this.target;
                if (hasFocus) {
                    btn.setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    btn.setBackgroundColor(Color.parseColor("#333333"));
                }
                break;
            }
            default: {
                Button btn = this.target;
                if (hasFocus) {
                    btn.setBackgroundResource(R.color.accent_material_dark_1);
                } else {
                    btn.setBackgroundColor(Color.parseColor("#333333"));
                }
                break;
            }
        }
    }
}
