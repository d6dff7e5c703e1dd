/*
 * Swaps a button's background as focus enters and leaves: gaining focus sets the
 * accent_material_dark_1 color resource, losing it sets a solid #333333. onFocusChange changes the
 * button given to the constructor, not the view passed in, so the listener should be attached to
 * that same button.
 */
package app.iptv.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.uptv.v3.R;

// Highlights a button while it has focus; kind tells which screen owns the button.
public final class FocusHighlightListener5 implements View.OnFocusChangeListener
{

      @Override
      public final void onFocusChange(View v, final boolean hasFocus) {
            // Every branch, including default, does the same thing, so the resulting colors do not
            // depend on kind, and any kind value, even outside 0 to 3, is accepted.
            switch (kind) {
                  case 0: {
                        if (hasFocus) {
                              button.setBackgroundResource(R.color.accent_material_dark_1);
                        } else {
                              // A six-digit hex code has no alpha part, so parseColor gives an
                              // opaque color and the unfocused button is solid dark grey.
                              button.setBackgroundColor(Color.parseColor("#333333"));
                        }
                        break;
                  }
                  case 1: {
                        if (hasFocus) {
                              button.setBackgroundResource(R.color.accent_material_dark_1);
                        } else {
                              button.setBackgroundColor(Color.parseColor("#333333"));
                        }
                        break;
                  }
                  case 2: {
                        if (hasFocus) {
                              button.setBackgroundResource(R.color.accent_material_dark_1);
                        } else {
                              button.setBackgroundColor(Color.parseColor("#333333"));
                        }
                        break;
                  }
                  case 3: {
                        if (hasFocus) {
                              button.setBackgroundResource(R.color.accent_material_dark_1);
                        } else {
                              button.setBackgroundColor(Color.parseColor("#333333"));
                        }
                        break;
                  }
                  default: {
                        if (hasFocus) {
                              button.setBackgroundResource(R.color.accent_material_dark_1);
                        } else {
                              button.setBackgroundColor(Color.parseColor("#333333"));
                        }
                        break;
                  }
            }
      }

      public final int kind;
      public final Button button;
      /**
       * n is stored as kind, which is read only by the switch in onFocusChange.
       */
      public FocusHighlightListener5(final Button button,final int n)
      {
            this.kind=n;
            this.button = button;
      }
}
