/*
 * Builds the category gallery for the classic home screen. doInBackground downloads the category
 * XML for the current language off the main thread and appends one map per category to the shared
 * list. onPostExecute then binds that list to the gallery and hides the progress bar. Each gallery
 * selection writes a random stamp into activity.counter and posts a CategorySelectRunnable2 one
 * second later, which loads content only if the counter still holds that stamp.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.ClassicHomeActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Loads the home category gallery from the backend. */
public final class CategoryLoadTask extends AsyncTask<Object, Object, Object> {

    /**
     * Supplies the API base URL and the gallery, progress bar and counter that this task and its
     * listener use.
     */
    public final ClassicHomeActivity activity;
    /**
     * Filled by doInBackground, then shared by reference with the adapter and with each delayed
     * runnable, which index it by the selected position.
     */
    public final ArrayList<HashMap<String, String>> categories;

    public CategoryLoadTask(ClassicHomeActivity activity,
                          ArrayList<HashMap<String, String>> categories) {
        super();
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public Object doInBackground(Object[] params) {
        XmlFetcher backendXml = new XmlFetcher();
        String backendXmlString = backendXml.fetchUrl(activity.getResources().getString(R.string.api_url)+"cats/get/homeuser/?lang=" + ClassicHomeActivity.languageCode);

        Log.e("XML", backendXmlString);
        Document backendDoc = null;
        // A DOMException leaves backendDoc null, so nothing is added and the gallery is bound to
        // an empty list.
        try {backendDoc = backendXml.parseXml(backendXmlString);} catch (DOMException d) {}

        if(backendDoc != null)
        {
            NodeList backendNodeList = backendDoc.getElementsByTagName("category");

            for (int i = 0; i < backendNodeList.getLength(); i++)
            {
                HashMap<String, String> backendMap = new HashMap<String, String>();
                Element backendElement = (Element)backendNodeList.item(i);
                // An entry whose category_id is "poptv" is dropped; every other category becomes a
                // map with category_id and category_name.
                if("poptv".equals(backendXml.getTagText(backendElement, "category_id")))
                {} else
                {
                    backendMap.put("category_id", backendXml.getTagText(backendElement, "category_id"));
                    backendMap.put("category_name", backendXml.getTagText(backendElement, "category_name"));
                    categories.add(backendMap);
                }
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        MediaListAdapter adapter = new MediaListAdapter(activity, categories, 0);
        activity.categoryGallery.setAdapter(adapter);
        activity.categoryGallery.setOnItemSelectedListener(new CategorySelectListener());
        activity.progressBar.setVisibility(View.GONE);

    }

    /**
     * Schedules the content load for the selected category; a newer selection
     * changes the counter so the earlier load is skipped.
     */
    public final class CategorySelectListener implements AdapterView.OnItemSelectedListener {

        public final CategoryLoadTask outer = CategoryLoadTask.this;

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Random generator = new Random();
            // nextInt(9900) yields 0 to 9899, so the stamp runs from 99 to 9998; a draw of 4101
            // writes 4200 into activity.counter.
            int randomIndex = generator.nextInt( 9900 ) + 99;
            activity.counter = randomIndex;
            Handler handler = new Handler();
            // Runs 1000 ms later on the thread that created the Handler; kind 0 picks the
            // classic-home branch in CategorySelectRunnable2.
            handler.postDelayed(new CategorySelectRunnable2(this, randomIndex, categories, i, 0), 1000);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }
}
