// Stand-in for the design library's NavigationView, on platform widgets: its menu comes from the
// app:menu attribute and its header from app:headerLayout (declare-styleable NavigationView in
// res/values/attrs.xml); the visible menu items are listed under the header, and choosing one
// calls the OnNavigationItemSelectedListener (whose onNavigationItemSelected returns nothing here,
// as the code's listeners are written).
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.uptv.v3.R;

/**
 * Menu rows are a plain ListView of the top-level visible items: submenus and group dividers,
 * which the design library lays out as headed sections, are not shown, and no maximum width is
 * applied.
 */
public class NavigationView extends FrameLayout {
    public final Menu menu;
    public final View header;
    public final MenuAdapter adapter;
    public OnNavigationItemSelectedListener listener;

    public interface OnNavigationItemSelectedListener {
        void onNavigationItemSelected(MenuItem item);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        int menuId = a.getResourceId(R.styleable.NavigationView_menu, 0);
        int headerId = a.getResourceId(R.styleable.NavigationView_headerLayout, 0);
        a.recycle();
        if (getBackground() == null) {
            TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            setBackgroundColor(theme.getColor(0, 0xffffffff));
            theme.recycle();
        }
        setClickable(true);

        this.menu = new PopupMenu(context, this).getMenu();
        if (menuId != 0) {
            new MenuInflater(context).inflate(menuId, this.menu);
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.header = headerId == 0 ? null : LayoutInflater.from(context).inflate(headerId, column, false);
        if (this.header != null) {
            column.addView(this.header);
        }
        ListView list = new ListView(context);
        this.adapter = new MenuAdapter();
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(adapter.getItem(position));
            }
        });
        column.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public Menu getMenu() {
        return this.menu;
    }

    // The header view at index: the one header at 0.
    public View getHeaderView(int index) {
        return index == 0 ? this.header : null;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A chosen checkable item is not checked here, whatever the listener does, unlike the design
     * library; a row shows as activated only when item.isChecked() is already set.
     */
    public final void select(MenuItem item) {
        if (this.listener != null) {
            this.listener.onNavigationItemSelected(item);
        }
        this.adapter.notifyDataSetChanged();
    }

    // Items shown or hidden since the list was drawn show up when the view is shown again.
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The design library's list updates as soon as the menu changes; here only select() or
        // becoming VISIBLE refreshes it.
        if (this.adapter != null && visibility == View.VISIBLE) {
            this.adapter.notifyDataSetChanged();
        }
    }

    // The menu's visible items, in order.
    public final class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int count = 0;
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public MenuItem getItem(int position) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible() && position-- == 0) {
                    return menu.getItem(i);
                }
            }
            throw new IndexOutOfBoundsException();
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getItemId();
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position).isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_activated_1, parent, false));
            MenuItem item = getItem(position);
            row.setText(item.getTitle());
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setActivated(item.isChecked());
            return row;
        }
    }
}
