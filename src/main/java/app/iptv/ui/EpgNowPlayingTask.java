/*
 * Fetches the now-playing guide for one channel and fills the three guide rows of the Tv_Home
 * screen. doInBackground turns each show element of the reply into a map with title, start time
 * and description, appending to the caller's list in document order. onPostExecute then displays
 * at most the first three entries. The first row is labelled LIVE and the next two are prefixed
 * with their start times. An empty result shows a single "Unknown Program" line.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.melvizo.tvapp.Tv_Home;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class EpgNowPlayingTask extends AsyncTask {
    public final Tv_Home home;
    public final String channelCode;
    /**
     * Filled on the background thread and read only in onPostExecute, after doInBackground has
     * returned.
     */
    public final ArrayList programs;

    public EpgNowPlayingTask(Tv_Home home, String channelCode, ArrayList programs) {
        this.home = home;
        this.channelCode = channelCode;
        this.programs = programs;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        XmlFetcher fetcher = new XmlFetcher();
        // Unlike the category task, the reply is kept in a local variable only. A parse failure
        // below leaves the list empty, which leads to the "Unknown Program" text.
        String xmlResult = fetcher.fetchUrl(this.home.getResources().getString(R.string.api_url) + "epg/nowplaying/?channel=" + this.channelCode);
        Log.e("XML", xmlResult);
        Document doc = null;
        try {
            doc = fetcher.parseXml(xmlResult);
        } catch (DOMException ignored) {
        }
        if (doc != null) {
            NodeList showsNode = doc.getElementsByTagName("show");
            for (int i = 0; i < showsNode.getLength(); i++) {
                HashMap programMap = new HashMap();
                // Each map gets three keys. A show without one of these tags stores whatever
                // getTagText returns for it.
                Element show = (Element) showsNode.item(i);
                programMap.put("title_name_tha", fetcher.getTagText(show, "title_name_tha"));
                programMap.put("start_time_human", fetcher.getTagText(show, "start_time_human"));
                programMap.put("desc", fetcher.getTagText(show, "desc"));
                this.programs.add(programMap);
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        int programsSize = this.programs.size();
        // All three rows are hidden first, so a shorter guide than the previous
        // one leaves no old row showing.
        this.home.epg1.setVisibility(View.GONE);
        this.home.epg2.setVisibility(View.GONE);
        this.home.epg3.setVisibility(View.GONE);
        // Example: with two shows, epg1 reads "LIVE - " plus the first title, epg2 reads the
        // second start time, " - " and its title, and epg3 stays hidden from the reset above.
        if (programsSize != 0) {
            String nowTitle = (String) ((HashMap) this.programs.get(0)).get("title_name_tha");
            String nowStart = (String) ((HashMap) this.programs.get(0)).get("start_time_human");
            String nowDesc = (String) ((HashMap) this.programs.get(0)).get("desc");
            this.home.epg1.setVisibility(View.VISIBLE);
            // Only the title is shown for the current show; its start time and description are
            // read but not displayed.
            this.home.epg1.setText("LIVE - " + nowTitle);
            if (programsSize >= 2) {
                String nextTitle = (String) ((HashMap) this.programs.get(1)).get("title_name_tha");
                String nextStart = (String) ((HashMap) this.programs.get(1)).get("start_time_human");
                String nextDesc = (String) ((HashMap) this.programs.get(1)).get("desc");
                this.home.epg2.setVisibility(View.VISIBLE);
                this.home.epg2.setText(nextStart + " - " + nextTitle);
                // Shows past the third are parsed but never displayed.
                if (programsSize >= 3) {
                    String laterTitle = (String) ((HashMap) this.programs.get(2)).get("title_name_tha");
                    String laterStart = (String) ((HashMap) this.programs.get(2)).get("start_time_human");
                    String laterDesc = (String) ((HashMap) this.programs.get(2)).get("desc");
                    this.home.epg3.setVisibility(View.VISIBLE);
                    this.home.epg3.setText(laterStart + " - " + laterTitle);
                }
            }
        } else {
            // With no shows, all three rows are made visible and the last two are blanked, so no
            // text from an earlier channel remains.
            this.home.epg1.setVisibility(View.VISIBLE);
            this.home.epg2.setVisibility(View.VISIBLE);
            this.home.epg3.setVisibility(View.VISIBLE);
            this.home.epg1.setText("Unknown Program");
            this.home.epg2.setText("");
            this.home.epg3.setText("");
        }
    }
}
