// Stand-in for the horizontal list library's adapter view (it.sephiroth's AdapterView), on a
// platform HorizontalScrollView: c_2 is the item-click listener, d_2 the item-long-click listener,
// both given the item's position.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public abstract class c extends HorizontalScrollView {
    public c_2 itemClickListener;
    public d_2 itemLongClickListener;

    public interface c_2 {
        void b(int position);
    }

    public interface d_2 {
        void a(int position);
    }

    public c(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(c_2 listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(d_2 listener) {
        this.itemLongClickListener = listener;
    }

    public final boolean performItemClick(int position) {
        if (this.itemClickListener == null) {
            return false;
        }
        this.itemClickListener.b(position);
        return true;
    }

    public final boolean performItemLongClick(int position) {
        if (this.itemLongClickListener == null) {
            return false;
        }
        this.itemLongClickListener.a(position);
        return true;
    }
}
