// Stand-in for the horizontal list library's AdapterView, on a platform HorizontalScrollView: its
// OnItemClickListener and OnItemLongClickListener are given the item's position only, as the
// code's listeners are written.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public abstract class AdapterView extends HorizontalScrollView {
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The library's listener, like the platform's, also gets the parent, view and id, and returns
     * whether it took the long click; performItemLongClick here returns true whenever one is set.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public final boolean performItemClick(int position) {
        if (this.itemClickListener == null) {
            return false;
        }
        this.itemClickListener.onItemClick(position);
        return true;
    }

    public final boolean performItemLongClick(int position) {
        if (this.itemLongClickListener == null) {
            return false;
        }
        this.itemLongClickListener.onItemLongClick(position);
        return true;
    }
}
