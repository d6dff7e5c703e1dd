/*
 * Loads the TV categories for the activity's language in the background and binds them to its
 * category list view. doInBackground fetches and parses the XML and turns each category element
 * into a map of category_id and category_name, appended to the activity's categoryList.
 * onPostExecute then wraps that list in a ContentRowAdapter with mode 0 and attaches a
 * CategoryItemClickListener.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.TvPlayerClassicActivity;
import com.uptv.v3.R;

import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ChannelCategoryLoadTask extends AsyncTask {

    public final TvPlayerClassicActivity activity;

    public ChannelCategoryLoadTask(final TvPlayerClassicActivity activity) {
        super();
        this.activity = activity;
    }

    public final Object doInBackground(final Object[] array) {
        final XmlFetcher fetcher = new XmlFetcher();
        final String xml = fetcher.fetchUrl(this.activity.getResources().getString(R.string.api_url) + "tv/cats/get/?lang=" + TvPlayerClassicActivity.language);
        Log.e("XML", xml);
        Document document = null;
        try {
            // A DOMException leaves document null, so no rows are added, but onPostExecute still
            // sets the adapter over whatever categoryList already holds.
            document = fetcher.parseXml(xml);
        } catch (DOMException ignored) {}
        if (document != null) {
            final NodeList elementsByTagName = document.getElementsByTagName("category");
            for (int i = 0; i < elementsByTagName.getLength(); ++i) {
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                final Element element = (Element)elementsByTagName.item(i);
                hashMap.put("category_id", fetcher.getTagText(element, "category_id"));
                hashMap.put("category_name", fetcher.getTagText(element, "category_name"));
                // Appended without clearing the list first, so entries already in categoryList
                // stay ahead of these.
                this.activity.categoryList.add(hashMap);
            }
        }
        return null;
    }

    public final void onPostExecute(final Object o) {
        super.onPostExecute(o);
        final ContentRowAdapter categoryAdapter = new ContentRowAdapter(this.activity.getApplicationContext(), this.activity.categoryList, 0);
        this.activity.categoryListView.setAdapter(categoryAdapter);
        this.activity.categoryListView.setOnItemClickListener(new CategoryItemClickListener(this));
    }
}
