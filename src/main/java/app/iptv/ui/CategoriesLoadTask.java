/*
 * Loads the category list for the current language from the API on a background thread and appends
 * one map per category to the caller's list. Back on the UI thread, it binds that same list to the
 * activity's category gallery and hides the loader. On each gallery selection, a random token is
 * written to the activity before the delay. A CategorySelectRunnable carrying that token, the list
 * and the position is then posted one second later. A later selection therefore overwrites
 * selectedIndex while earlier runnables are still pending.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.PrivateActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class CategoriesLoadTask extends AsyncTask {

    public final PrivateActivity activity;
    public final ArrayList categories;

    public CategoriesLoadTask(PrivateActivity privateActivity, ArrayList arrayList) {
        super();
        this.activity = privateActivity;
        this.categories = arrayList;
    }

    @Override
    public Object doInBackground(Object[] params) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        // PrivateActivity.language is a static field read when the task runs, and the full
        // response is logged at error level.
        String xml = xmlFetcher.fetchUrl(this.activity.getResources().getString(R.string.api_url) + "cats/get/xxx/?lang=" + PrivateActivity.language);
        Log.e("XML", xml);

        Document doc = null;
        try {
            // A DOMException leaves doc null, so nothing is appended and the gallery shows the
            // list exactly as it was passed in.
            doc = xmlFetcher.parseXml(xml);
        } catch (DOMException unused) {
        }
        if (doc != null) {
            NodeList nodeList = doc.getElementsByTagName("category");
            for (int i = 0; i < nodeList.getLength(); i++) {
                HashMap hashMap = new HashMap();
                Element e = (Element) nodeList.item(i);
                // Each category element becomes a map with two keys, category_id and
                // category_name, read through getTagText.
                hashMap.put("category_id", xmlFetcher.getTagText(e, "category_id"));
                hashMap.put("category_name", xmlFetcher.getTagText(e, "category_name"));
                // The list is filled here on the background thread and read again in
                // onPostExecute, which runs after this method returns.
                this.categories.add(hashMap);
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);

        // create the filters gallery
        MediaListAdapter adapter = new MediaListAdapter(this.activity, this.categories, 0);
        this.activity.categoryGallery.setAdapter(adapter);
        this.activity.categoryGallery.setOnItemSelectedListener(new PrivateCategoryListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {

                // nextInt(9900) returns 0 to 9899, so the token lies between 99 and 9998; for
                // example, a draw of 0 gives 99.
                int token = new Random().nextInt(9900) + 99;
                activity.selectedIndex = token;

                // wait one second before handling the selection

                new Handler().postDelayed(new CategorySelectRunnable(this, token, categories, i, 1), 1000);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // hide the loader screen
        this.activity.loader.setVisibility(View.GONE);
    }

    /**
     * The category gallery's selection listener; CategorySelectRunnable reaches the activity
     * through holder.
     */
    public abstract class PrivateCategoryListener implements AdapterView.OnItemSelectedListener {
        public final CategoriesLoadTask holder = CategoriesLoadTask.this;
    }
}
