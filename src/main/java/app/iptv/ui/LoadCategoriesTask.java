/*
 * Downloads the VOD category list for MovieActivity.language, fills the caller's categories list
 * and binds that list to the movie screen's category gallery. doInBackground appends one map with
 * category_id and category_name for each category element. onPostExecute builds a MediaListAdapter
 * of type 0 over the same list, installs a selection listener and hides the loader. Each selection
 * draws a fresh random page index and posts a CategorySelectRunnable one second later.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.MovieActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class LoadCategoriesTask extends AsyncTask {

    public final MovieActivity activity;
    public final ArrayList categories;

    public LoadCategoriesTask(MovieActivity activity, ArrayList categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public final Object doInBackground(Object[] params) {

        XmlFetcher xmlFetcher = new XmlFetcher();
        String xml = xmlFetcher.fetchUrl(
                this.activity.getResources().getString(R.string.api_url)
                        + "cats/get/vod/?lang=" +
                        MovieActivity.language
        );
        Log.e("XML", xml);
        Document doc = null;
        try {
            doc = xmlFetcher.parseXml(xml);
        } catch (DOMException de) {
        }

        // When parseXml gives null or throws DOMException, nothing is added, yet onPostExecute
        // still binds the list as it stands.
        if (doc != null) {

            NodeList nl = doc.getElementsByTagName("category");
            for (int i = 0; i < nl.getLength(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                Element e = (Element) nl.item(i);
                map.put("category_id", xmlFetcher.getTagText(e, "category_id"));
                map.put("category_name", xmlFetcher.getTagText(e, "category_name"));
                // Maps are appended to the caller's list, which is never cleared here.
                this.categories.add(map);
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);

        MediaListAdapter adapter =
                new MediaListAdapter(this.activity, this.categories, 0);
        activity.categoryGallery.setAdapter(adapter);


        activity.categoryGallery.setOnItemSelectedListener(
                new MovieCategoryListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Random rand = new Random();
                        // nextInt(9900) yields 0 to 9899, so pageIndex ends up between 99 and 9998
                        // inclusive.
                        int max = 9999 - 99;
                        activity.pageIndex = rand.nextInt(max) + 99;


                        Handler handler = new Handler();
                        // Here this is the listener, whose holder field leads back to this task;
                        // the runnable receives the pageIndex value current at posting time, and a
                        // later selection sets a new value on the activity before this runnable
                        // fires.
                        handler.postDelayed(
                                new CategorySelectRunnable(this, activity.pageIndex, categories, position, 0),
                                1000
                        );
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );

        // The loader is hidden only after the gallery has both its adapter and its listener.
        activity.loader.setVisibility(View.GONE);
    }

    /**
     * The category gallery's selection listener; CategorySelectRunnable reaches the activity
     * through holder.
     */
    public abstract class MovieCategoryListener implements AdapterView.OnItemSelectedListener {
        /**
         * Set once for each listener, to the task instance that created it.
         */
        public final LoadCategoriesTask holder = LoadCategoriesTask.this;
    }
}
