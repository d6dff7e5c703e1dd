/*
 * Loads rerun categories for the current language into the shared categories list, then binds them
 * to the activity's category gallery through a MediaListAdapter. Selecting a category doesn't load
 * anything at once. Instead, it stores a random token in activity.selectedIndex and posts a
 * CategorySelectRunnable carrying the same token and position, which runs one second later.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.RerunActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RerunLoadTask extends AsyncTask<Object, String, Object> {
    public final RerunActivity activity;
    /**
     * Filled in the background and then given to the adapter and to every runnable. It is the same
     * list object the caller passed in.
     */
    public final ArrayList categories;

    public RerunLoadTask(RerunActivity rerunActivity, ArrayList categories) {
        this.activity = rerunActivity;
        this.categories = categories;
    }

    /** Loads the rerun categories. */
    @Override
    public final Object doInBackground(Object... params) {
        XmlFetcher fetcher = new XmlFetcher();
        String xmlUrl = activity.getResources().getString(R.string.api_url)
                + "cats/get/reruns/?lang=" + RerunActivity.language;
        String xmlResponse = fetcher.fetchUrl(xmlUrl);
        Log.e("XML", xmlResponse);
        Document doc = null;
        try {
            // A parse failure is swallowed, which leaves the list as it was before the gallery is
            // bound.
            doc = fetcher.parseXml(xmlResponse);
        } catch (DOMException ignored) {
        }
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("category");
            for (int i = 0; i < nodes.getLength(); ++i) {
                HashMap<String, String> item = new HashMap<>();
                Element elem = (Element) nodes.item(i);
                item.put("category_id", fetcher.getTagText(elem, "category_id"));
                item.put("category_name", fetcher.getTagText(elem, "category_name"));
                // Each category becomes a map with category_id and category_name, appended in
                // document order.
                categories.add(item);
            }
        }
        return null;
    }

    /** Builds the category row and loads a category one second after it is selected. */
    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        activity.categoryGallery.setAdapter(new MediaListAdapter(activity, categories, 0));
        activity.categoryGallery.setOnItemSelectedListener(new RerunCategoryListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // nextInt(9900) yields 0 to 9899, so the token falls between 99 and 9998. Two
                // selections can draw the same value.
                int selectionId = (new Random().nextInt(9900)) + 99;
                activity.selectedIndex = selectionId;
                // A Handler created without arguments binds to the calling thread's looper, which
                // here is the main thread, so the runnable runs on the UI thread.
                Handler handler = new Handler();
                // this is the anonymous listener, passed so that the runnable can reach the task
                // through holder.
                handler.postDelayed(new CategorySelectRunnable(this, selectionId, categories, position, 2), 1000L);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The category gallery's selection listener; CategorySelectRunnable reaches the activity
     * through holder.
     */
    public abstract class RerunCategoryListener implements AdapterView.OnItemSelectedListener {
        public final RerunLoadTask holder = RerunLoadTask.this;
    }
}
