/*
 * Shows a list of string maps as rows of a single text view, each holding the map's public_name
 * value and reusing convertView when one is given.
 */
package app.iptv.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

public final class PublicNameAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<HashMap<String, String>> items;

    public PublicNameAdapter(Context context, ArrayList<HashMap<String, String>> d) {
        this.context = context;
        // items is kept by reference, so later changes to the list appear after
        // notifyDataSetChanged.
        this.items = d;

        // these objects are created and discarded, nothing is kept
        new MemoryCache();
        Collections.synchronizedMap(new WeakHashMap<>());
        new Handler();
        new DiskCache(context);
        Executors.newFixedThreadPool(5);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always 0, so a clicked position must be mapped
        // back through items.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.fuadapter, null);
        }
        ((TextView) view.findViewById(R.id.textView33)).setText(this.items.get(position).get("public_name"));
        return view;
    }

}
