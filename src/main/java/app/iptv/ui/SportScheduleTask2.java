/*
 * Fetches the sport schedule XML from the tv/sport/ endpoint on a background thread and turns each
 * match element into a map of string fields. Each map is appended to the caller's matches list. On
 * the UI thread it then binds that list to SportActivity's channelList through MatchListAdapter,
 * plus an ItemClickListener in mode 2. The list is written from the background thread and later
 * read by the adapter and the listener, so the caller should not change it while the task runs.
 * SportActivity's channelList, noLiveText and progressBar must already be set, because
 * onPostExecute uses all three.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.melvizo.tvapp.SportActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the sport match schedule and shows either the list or the empty view. The loading view is
 * hidden in both cases.
 */
public final class SportScheduleTask2
      extends AsyncTask
{
      public static final int DEFAULT_MODE;

      static {
            DEFAULT_MODE = 0;
      }

      public final SportActivity activity;
      /**
       * Raw list of HashMap<String, String> rows; doInBackground fills it and onPostExecute reads
       * it.
       */
      public final ArrayList matches;

      public SportScheduleTask2(final SportActivity activity, final ArrayList matches)
      {
            this.activity = activity;
            // The reference is kept, not copied, so rows land in the caller's own list.
            this.matches = matches;
      }

      @Override
      public final Object doInBackground(Object[] params) {
            XmlFetcher fetcher=new XmlFetcher();
            String url=this.activity.getResources().getString(R.string.api_url)+"tv/sport/";
            String xml= fetcher.fetchUrl(url);
            Log.e("XML_url", url);
            // String.valueOf makes a null reply log as the text "null".
            Log.e("XML", String.valueOf(xml));
            // A DOMException leaves dom null, so no matches are added and onPostExecute shows the
            // empty view.
            Document dom=null;
            try{
                  // Only DOMException is caught here; any other exception from parsing leaves
                  // doInBackground.
                  dom = fetcher.parseXml(xml);
            }catch (DOMException ex){}
            if(dom!=null){
                  // Each "match" element becomes one map of fourteen fields, stored under the same
                  // names as the tags they are read from.
                  NodeList nodes =dom.getElementsByTagName("match");
                  for(int i = 0; i< nodes.getLength(); ++i){
                        HashMap<String, String> map=new HashMap<>();
                        Element element=(Element)nodes.item(i);
                        map.put("match_league", fetcher.getTagText(element, "match_league"));
                        map.put("match_country", fetcher.getTagText(element, "match_country"));
                        map.put("match_home", fetcher.getTagText(element, "match_home"));
                        map.put("match_away", fetcher.getTagText(element, "match_away"));
                        map.put("match_home_logo", fetcher.getTagText(element, "match_home_logo"));
                        map.put("match_away_logo", fetcher.getTagText(element, "match_away_logo"));
                        map.put("match_date", fetcher.getTagText(element, "match_date"));
                        map.put("match_date_end", fetcher.getTagText(element, "match_date_end"));
                        map.put("match_channel1", fetcher.getTagText(element, "match_channel1"));
                        map.put("match_channel1_icon", fetcher.getTagText(element, "match_channel1_icon"));
                        map.put("match_channel2", fetcher.getTagText(element, "match_channel2"));
                        map.put("match_channel2_icon", fetcher.getTagText(element, "match_channel2_icon"));
                        map.put("match_active", fetcher.getTagText(element, "match_active"));
                        map.put("match_haslivescore", fetcher.getTagText(element, "match_haslivescore"));
                        map.put("match_home_goals", fetcher.getTagText(element, "match_home_goals"));
                        map.put("match_away_goals", fetcher.getTagText(element, "match_away_goals"));
                        map.put("match_title", fetcher.getTagText(element, "match_title"));
                        // Entries are appended, so anything already in the list stays ahead of
                        // them.
                        this.matches.add(map);
                  }
            }
            // The result is not used; onPostExecute works only from the matches list.
            return null;
      }

      @Override
      public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            this.matches.size();
            // The whole list is logged, one map per match.
            Log.e("SportSchedule", this.matches.toString());
            // On a non-empty list, the adapter and click listener (mode 2) share the same matches
            // list, so click positions match the rows drawn. An empty list, including a failed
            // fetch or parse, hides the list and shows the empty view.
            if(this.matches.size()!=0){
                  this.activity.channelList.setVisibility(View.VISIBLE);
                  MatchListAdapter adapter=new MatchListAdapter(this.activity, this.matches);
                  this.activity.channelList.setAdapter(adapter);
                  this.activity.channelList.setOnItemClickListener(new ItemClickListener(this, this.matches, 2));
            }else{
                  this.activity.channelList.setVisibility(View.GONE);
                  this.activity.noLiveText.setVisibility(View.VISIBLE);
            }
            // The spinner is hidden after either branch, so it never stays up once the task
            // finishes.
            this.activity.progressBar.setVisibility(View.GONE);
      }
}
