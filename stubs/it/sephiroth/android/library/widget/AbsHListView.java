// Stand-in for the horizontal list library's AbsHListView, the base of its HListView: the
// adapter's views in one row; the list takes the focus itself and keeps a selected item, which
// d-pad left/right move, centre/enter click and a long centre press long-clicks; a touched item is
// clicked or long-clicked. The selector is drawn behind the selected item.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Unlike the library's AbsHListView, a generic AdapterView that builds and recycles only the
 * children on screen, this puts a view for every item into one LinearLayout inside a
 * HorizontalScrollView.
 */
public abstract class AbsHListView extends AdapterView {
    public final LinearLayout row;
    public ListAdapter adapter;
    public Drawable selector;
    public int selected = -1;
    public final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public AbsHListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.row = new LinearLayout(context);
        this.row.setOrientation(LinearLayout.HORIZONTAL);
        addView(this.row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(this.observer);
        }
        this.selected = -1;
        fill();
    }

    // Rebuilds the row from the adapter, handing each earlier view back to it for reuse.
    public final void fill() {
        View[] old = new View[this.row.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = this.row.getChildAt(i);
        }
        this.row.removeAllViews();
        int count = this.adapter == null ? 0 : this.adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View item = this.adapter.getView(i, i < old.length ? old[i] : null, this.row);
            item.setClickable(true);
            item.setLongClickable(true);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(position);
                    performItemClick(position);
                }
            });
            item.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    select(position);
                    return performItemLongClick(position);
                }
            });
            this.row.addView(item);
        }
        if (this.selected >= count || (this.selected < 0 && count > 0)) {
            this.selected = count > 0 ? 0 : -1;
        }
        invalidate();
    }

    public void setSelector(Drawable selector) {
        this.selector = selector;
        invalidate();
    }

    public void setSelector(int resourceId) {
        setSelector(getContext().getDrawable(resourceId));
    }

    // Selects the item at position and scrolls it into view.
    public final void select(int position) {
        this.selected = position;
        View item = this.row.getChildAt(position);
        if (item != null) {
            int left = this.row.getLeft() + item.getLeft();
            int right = this.row.getLeft() + item.getRight();
            if (left < getScrollX()) {
                scrollTo(left, getScrollY());
            } else if (right > getScrollX() + getWidth()) {
                scrollTo(right - getWidth(), getScrollY());
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View item = this.selected >= 0 ? this.row.getChildAt(this.selected) : null;
        if (this.selector != null && item != null) {
            this.selector.setBounds(this.row.getLeft() + item.getLeft(), this.row.getTop() + item.getTop(),
                    this.row.getLeft() + item.getRight(), this.row.getTop() + item.getBottom());
            this.selector.setState(getDrawableState());
            this.selector.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int count = this.row.getChildCount();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (this.selected > 0) {
                    select(this.selected - 1);
                    return true;
                }
                // At the first item the key moves the focus out of the list.
                return false;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (this.selected + 1 < count) {
                    select(this.selected + 1);
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                event.startTracking();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && this.selected >= 0) {
            performItemLongClick(this.selected);
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // A press that became a long press is not also a click.
            if (event.isTracking() && !event.isCanceled()
                    && (event.getFlags() & KeyEvent.FLAG_CANCELED_LONG_PRESS) == 0 && this.selected >= 0) {
                performItemClick(this.selected);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
