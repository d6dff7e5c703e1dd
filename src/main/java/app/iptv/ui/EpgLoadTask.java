/*
 * Fetches one channel's programme guide for a given time from the backend on a background thread.
 * Each show element becomes a map of Thai title, start time, readable start time, rerun flag and
 * channel name, appended to the caller's list. On the UI thread, that list is bound to the
 * activity's EPG list through a ContentAdapter in mode 2. An ItemClickHandler receiving the same
 * list and channel code is installed as the click listener.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.TvPlayerClassicActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class EpgLoadTask extends AsyncTask {

    public final TvPlayerClassicActivity activity;
    public final String channelCode;
    public final String time;
    public final ArrayList shows;

    public EpgLoadTask(TvPlayerClassicActivity tvPlayerClassicActivity, String string, String string2, ArrayList arrayList) {
        super();
        this.activity = tvPlayerClassicActivity;
        this.channelCode = string;
        this.time = string2;
        this.shows = arrayList;
    }

    @Override
    public Object doInBackground(Object[] params) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        // channelCode and time are appended to the query string as they are, with no encoding
        // step.
        String epgUrl = this.activity.getResources().getString(R.string.backend_url) + "epg/solo_day.php?channel_code=" + channelCode + "&time=" + time;
        String xmlContent = xmlFetcher.fetchUrl(epgUrl);
        // The request URL and then the raw response are both logged at error level.
        Log.e("XMLURL", epgUrl);

        Log.e("XML", xmlContent);
        Document document = null;
        try {
            // A parse failure leaves document null, so the list keeps only what it held before,
            // yet onPostExecute still installs the adapter and click handler.
            document = xmlFetcher.parseXml(xmlContent);
        } catch (DOMException unused) {
        }
        if (document != null) {
            NodeList showList = document.getElementsByTagName("show");
            for (int index = 0; index < showList.getLength(); index++) {
                HashMap showData = new HashMap();
                Element showElement = (Element) showList.item(index);
                showData.put("title_name_tha", xmlFetcher.getTagText(showElement, "title_name_tha"));
                showData.put("start_time", xmlFetcher.getTagText(showElement, "start_time"));
                showData.put("start_time_human", xmlFetcher.getTagText(showElement, "start_time_human"));
                showData.put("has_rerun", xmlFetcher.getTagText(showElement, "has_rerun"));
                showData.put("channel_name", xmlFetcher.getTagText(showElement, "channel_name"));
                // Rows are appended in document order, which is the order the adapter shows them.
                shows.add(showData);
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The adapter gets the application context, not the activity, together with the same shows
        // list filled above.
        ContentAdapter epgAdapter = new ContentAdapter(this.activity.getApplicationContext(), this.shows, 2);
        this.activity.epgList.setAdapter(epgAdapter);
        this.activity.epgList.setOnItemClickListener(new ItemClickHandler(this, shows, channelCode,0));
    }

}
