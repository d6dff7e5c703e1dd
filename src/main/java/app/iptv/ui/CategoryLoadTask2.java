/*
 * Fetches the TV category list from the API on a worker thread and turns each category element
 * into a map holding category_id and category_name. Each map is appended to the caller's
 * categories list. On the UI thread it binds that list to the activity's category gallery and
 * hides the loader. Selecting a gallery item writes a random token to activity.loadState and posts
 * a CategorySelectRunnable2 one second later with that token. The categories list is shared: it is
 * filled in doInBackground, then read by the adapter and the runnable by position.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.TvActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class CategoryLoadTask2 extends AsyncTask {
    public final TvActivity activity;
    /**
     * Owned by the caller and only appended to, never cleared, so running the task twice on one
     * list leaves duplicate categories.
     */
    public final ArrayList categories;

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        // The query carries the static TvActivity.language and the activity's privateEnabled flag
        // as the lang and vip parameters.
        String xmlUrl = activity.getResources().getString(R.string.api_url) + "cats/get/tv_v3/?lang=" + TvActivity.language + "&vip=" + activity.privateEnabled;
        String xml = fetcher.fetchUrl(xmlUrl);
        Log.e("XML", xml);
        Document doc = null;

        try {
            // A DOMException leaves doc null, so nothing is added, and onPostExecute still binds
            // the gallery to whatever the list already holds.
            doc = fetcher.parseXml(xml);
        } catch (org.w3c.dom.DOMException ignored) {
        }

        if (doc != null) {
            NodeList nl = doc.getElementsByTagName("category");

            for (int i = 0; i < nl.getLength(); i++) {
                HashMap item = new HashMap();
                Element e = (Element) nl.item(i);
                item.put("category_id", fetcher.getTagText(e, "category_id"));
                item.put("category_name", fetcher.getTagText(e, "category_name"));
                categories.add(item);
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // onPostExecute runs on the UI thread after doInBackground has returned, so the list is
        // complete by the time the adapter reads it.
        MediaListAdapter adapter = new MediaListAdapter(activity, categories, 0);
        activity.categoryGallery.setAdapter(adapter);
        activity.categoryGallery.setOnItemSelectedListener(new CategorySelectListener() {
            @Override
            public void onNothingSelected(AdapterView parent) {
            }

            @Override
            public void onItemSelected(AdapterView parent, View v, int position, long idvar) {
                // Random token so that only the latest selection is loaded after the delay
                int tempId = new Random().nextInt(9900) + 99;
                // nextInt(9900) yields 0 to 9899, so the token is 99 to 9998; each new selection
                // overwrites the token left by the previous one.
                activity.loadState = tempId;
                Handler catHandler = new Handler();
                // The runnable gets this listener, whose outer field leads back to the task, plus
                // the token, the list, the position and 1. The Handler is created on the UI
                // thread, so the runnable runs there after 1000 ms.
                catHandler.postDelayed(new CategorySelectRunnable2(this, tempId, categories, position, 1), 1000);
            }
        });
        activity.loader.setVisibility(View.GONE);
    }

    /**
     * The category gallery's selection listener. CategorySelectRunnable2 reaches the activity
     * through outer.
     */
    public abstract class CategorySelectListener implements AdapterView.OnItemSelectedListener {
        /**
         * Captures the enclosing task, so code that holds only the listener can reach the
         * activity.
         */
        public final CategoryLoadTask2 outer = CategoryLoadTask2.this;
    }

    public CategoryLoadTask2(TvActivity activity, ArrayList categories) {
        this.activity = activity;
        this.categories = categories;
    }
}
