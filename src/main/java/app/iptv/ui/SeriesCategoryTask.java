/*
 * Loads the series categories for the current language and binds them to the activity's category
 * gallery. Each gallery selection draws a random number, stores it in activity.pageIndex, and one
 * second later runs a CategorySelectRunnable that receives the same number, the category list and
 * the position. The runnable reaches this task through the listener's holder field.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.SeriesActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class SeriesCategoryTask extends AsyncTask
{

    @Override
    public final Object doInBackground(Object params[])
    {
        XmlFetcher fetcher = new XmlFetcher();
        // Only the language is sent; this request carries no session.
        String xml = fetcher.fetchUrl((new StringBuilder()).append(activity.getResources().getString(R.string.api_url)).append("cats/get/series/?lang=").append(SeriesActivity.languageCode).toString());
        Log.e("XML", xml);
        Document document = null;
        try
        {
            document = fetcher.parseXml(xml);
        }
        catch (DOMException e)
        {
            // an unparsable response leaves the list empty
        }
        if (document != null)
        {
            // Each "category" element becomes a map with category_id and category_name, appended
            // to the caller's list.
            NodeList nodes = document.getElementsByTagName("category");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                HashMap hashmap = new HashMap();
                Element element = (Element) nodes.item(i);
                hashmap.put("category_id", fetcher.getTagText(element, "category_id"));
                hashmap.put("category_name", fetcher.getTagText(element, "category_name"));
                categories.add(hashmap);
            }

        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        // Adapter mode 0 renders the category maps.
        MediaListAdapter adapter = new MediaListAdapter(activity, categories, 0);
        activity.categoryGallery.setAdapter(adapter);
        activity.categoryGallery.setOnItemSelectedListener(new SeriesCategoryListener() {

            @Override
            public final void onItemSelected(AdapterView adapterview, View view, int position, long l)
            {
                // nextInt(9900) returns 0 to 9899, so selectionId falls between 99 and 9998.
                int selectionId = new Random().nextInt(9900) + 99;
                // Written at once, so a second selection within the 1000 ms delay replaces
                // pageIndex before the first runnable runs.
                activity.pageIndex = selectionId;
                // Built on the thread that delivers selection events, so the runnable is posted to
                // that thread's looper.
                Handler handler = new Handler();
                // this is the anonymous listener, not the task; the runnable gets type 3 and the
                // shared categories list.
                handler.postDelayed(new CategorySelectRunnable(this, selectionId, categories, position, 3), 1000L);
            }

            @Override
            public final void onNothingSelected(AdapterView adapterview)
            {
            }

        });
    }

    public final ArrayList categories;
    public final SeriesActivity activity;

    public SeriesCategoryTask(SeriesActivity seriesactivity, ArrayList arraylist)
    {
        activity = seriesactivity;
        categories = arraylist;
    }

    /**
     * The category gallery's selection listener; CategorySelectRunnable reaches the activity
     * through holder.
     */
    public abstract class SeriesCategoryListener implements AdapterView.OnItemSelectedListener {
        /**
         * Set from the enclosing instance, so each listener points to the task that created it.
         */
        public final SeriesCategoryTask holder = SeriesCategoryTask.this;
    }
}
