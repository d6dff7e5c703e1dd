/*
 * The two halves of the task meet only through the programs list: doInBackground appends to it on
 * a worker thread, and onPostExecute reads it afterwards on the UI thread, since AsyncTask runs
 * them in that order. Only onPostExecute touches the activity's views; the worker reads nothing
 * from the activity except the API base URL in its resources. Three text lines are driven: the
 * title line for the current show and two lines for the shows that follow it.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.melvizo.tvapp.TvExoPlayerActivityNative;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fetches the now-playing guide for one channel in the background and shows up to three entries on
 * the player screen. Results are appended to the list passed in, and onPostExecute reads that same
 * list.
 */
public final class PlayerNowPlayingTask
      extends AsyncTask
{

      /**
       * The params array is not read; everything comes from the fields.
       */
      @Override
      public final Object doInBackground(Object[] objectsStr) {
            XmlFetcher epgFetcher=new XmlFetcher();
            // The channel code is appended as it is, with no URL encoding.
            String epgUrl=activity.getResources().getString(R.string.api_url)+"epg/nowplaying/?channel="+this.channelCode;


            // The fetch runs here on the worker thread, and its result goes straight to the
            // parser.
            String xml= epgFetcher.fetchUrl(epgUrl);
            Log.e("XML", xml);
            // If parsing throws DOMException, epgDoc stays null and nothing is added, so
            // onPostExecute falls into the "Unknown Program" branch.
            Document epgDoc=null;
            try{
                  epgDoc = epgFetcher.parseXml(xml);
            }catch (DOMException ex){}
            if(epgDoc!=null) {
                  // Each "show" element becomes one map keyed title_name_tha, start_time_human and
                  // desc. Document order is kept, so entry 0 is treated as the current show and
                  // entries 1 and 2 as the next ones.
                  NodeList epgNodes =epgDoc.getElementsByTagName("show");
                  for (int i = 0; i < epgNodes.getLength(); i++) {
                        HashMap<String, String> map= new HashMap<>();
                        Element epgElement = (Element) epgNodes.item(i);
                        // The keys are the tag names themselves, and onPostExecute uses them to
                        // read the values back.
                        map.put("title_name_tha", epgFetcher.getTagText(epgElement, "title_name_tha"));
                        map.put("start_time_human", epgFetcher.getTagText(epgElement, "start_time_human"));
                        map.put("desc", epgFetcher.getTagText(epgElement, "desc"));
                        // Entries are appended, so anything already in the list stays ahead of
                        // them.
                        this.programs.add(map);
                  }

            }
            return null;
      }
      public final TvExoPlayerActivityNative activity;
      public final String channelCode;
      /**
       * A raw list of HashMap<String, String> entries, one per show, shared with the caller.
       */
      public final ArrayList programs;
      /**
       * Only references are kept; the list is not copied, so the caller sees the shows that are
       * appended.
       */
      public PlayerNowPlayingTask(final TvExoPlayerActivityNative activity, final String channelCode, final ArrayList programs)
      {
            this.activity = activity;
            this.channelCode = channelCode;
            this.programs = programs;
      }

      /**
       * Runs on the UI thread once doInBackground has returned.
       */
      @Override
      public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // n is read once here and decides which of the three lines are shown.
            int n= programs.size();

            // All lines are reset first so that a shorter result hides the lines it does not fill.
            this.activity.currentNameText.setText("");
            this.activity.channelTitleText.setVisibility(View.INVISIBLE);
            this.activity.nextTitleText.setVisibility(View.INVISIBLE);
            this.activity.nextTitleText2.setVisibility(View.INVISIBLE);
            // An empty result shows only the title line, reading "Unknown Program".
            if(n==0){
                  this.activity.channelTitleText.setVisibility(View.VISIBLE);
                  this.activity.nextTitleText.setVisibility(View.INVISIBLE);
                  this.activity.nextTitleText2.setVisibility(View.INVISIBLE);
                  this.activity.channelTitleText.setText("Unknown Program");
                  // The texts of the hidden lines are blanked as well as hidden.
                  this.activity.nextTitleText.setText("");
                  this.activity.nextTitleText2.setText("");
            }else{//n>0;
                  String soonName, soonName2;
                  String currentStart, nextStart, nextStart2;

                  String currentName=(String) ((HashMap) this.programs.get(0)).get("title_name_tha");
                  currentStart=(String) ((HashMap) this.programs.get(0)).get("start_time_human");
                  String currentDesc=(String) ((HashMap) this.programs.get(0)).get("desc");
                  this.activity.channelTitleText.setVisibility(View.VISIBLE);
                  // The current show is shown by its title alone, after a "NOW:  " prefix with two
                  // spaces, for example "NOW:  News".
                  this.activity.channelTitleText.setText("NOW:  "+currentName);

                  // The second line needs at least two entries and the third needs three; it reads
                  // "start - title", e.g. "20:00 - News". Entries past the third are never shown.
                  if(n>=2) {
                        soonName = (String) ((HashMap) this.programs.get(1)).get("title_name_tha");
                        nextStart=(String) ((HashMap) this.programs.get(1)).get("start_time_human");
                        String nextDesc=(String) ((HashMap) this.programs.get(1)).get("desc");
                        this.activity.nextTitleText.setVisibility(View.VISIBLE);
                        this.activity.nextTitleText.setText(nextStart+" - "+soonName);

                        // The third line is checked only inside the second line's branch, so it
                        // can never show without the second.
                        if(n>=3) {
                              soonName2 = (String) ((HashMap) this.programs.get(2)).get("title_name_tha");
                              nextStart2=(String) ((HashMap) this.programs.get(2)).get("start_time_human");
                              String nextDesc2=(String) ((HashMap) this.programs.get(2)).get("desc");
                              this.activity.nextTitleText2.setVisibility(View.VISIBLE);
                              this.activity.nextTitleText2.setText(nextStart2 + " - " + soonName2);
                        }
                  }
            }
      }

}
