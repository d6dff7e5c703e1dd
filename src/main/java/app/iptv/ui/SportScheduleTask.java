/*
 * Fetches the sports match schedule and shows it in the home screen's special category list. The
 * background step turns each match element into a map of seventeen fields, keyed by the same tag
 * names, and appends it to the list the caller passed in. onPostExecute shows the title and list
 * only when at least one match was found. It then binds a MediaListAdapter in mode 2 and a
 * ContentClickHandler in mode 4 over that same list, and hides the progress bar in every case.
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

public final class SportScheduleTask extends AsyncTask<Object, Object, Object> {
	public static final int DEFAULT_MODE = 0;
	public final Tv_Home home;
	/**
	 * Shared with the adapter and the click handler, so both read the same maps the background
	 * step added.
	 */
	public final ArrayList<HashMap<String, String>> matches;

	public SportScheduleTask(Tv_Home home, ArrayList list) {
		this.home = home;
		this.matches = list;
	}

	@Override
	public final Object doInBackground(Object[] ps) {
		XmlFetcher fetcher = new XmlFetcher();
		String url = home.getResources().getString(R.string.api_url) + "tv/sport/";
		String xml = fetcher.fetchUrl(url);
		Log.e("XML_url", url);
		Log.e("XML", xml);

		Document document = null;
		try {
			document = fetcher.parseXml(xml);
		} catch (DOMException e) {
		}
		if (document != null) {
			NodeList matches = document.getElementsByTagName("match");
			// Every map gets all seventeen keys, whether or not the match holds each tag. For an
			// absent tag, the value is whatever getTagText returns.
			for (int i = 0; i < matches.getLength(); i++) {

				HashMap hashMap = new HashMap();

				Element element = (Element) matches.item(i);
				String tag = fetcher.getTagText(element, "match_league");
				hashMap.put("match_league", tag);
				tag = fetcher.getTagText(element, "match_country");
				hashMap.put("match_country", tag);
				tag = fetcher.getTagText(element, "match_home");
				hashMap.put("match_home", tag);
				tag = fetcher.getTagText(element, "match_away");
				hashMap.put("match_away", tag);
				tag = fetcher.getTagText(element, "match_home_logo");
				hashMap.put("match_home_logo", tag);
				tag = fetcher.getTagText(element, "match_away_logo");
				hashMap.put("match_away_logo", tag);
				tag = fetcher.getTagText(element, "match_date");
				hashMap.put("match_date", tag);
				tag = fetcher.getTagText(element, "match_date_end");
				hashMap.put("match_date_end", tag);
				tag = fetcher.getTagText(element, "match_channel1");
				hashMap.put("match_channel1", tag);
				tag = fetcher.getTagText(element, "match_channel1_icon");
				hashMap.put("match_channel1_icon", tag);
				tag = fetcher.getTagText(element, "match_channel2");
				hashMap.put("match_channel2", tag);
				tag = fetcher.getTagText(element, "match_channel2_icon");
				hashMap.put("match_channel2_icon", tag);
				tag = fetcher.getTagText(element, "match_active");
				hashMap.put("match_active", tag);
				hashMap.put("match_haslivescore", fetcher.getTagText(element, "match_haslivescore"));
				hashMap.put("match_home_goals", fetcher.getTagText(element, "match_home_goals"));
				hashMap.put("match_away_goals", fetcher.getTagText(element, "match_away_goals"));
				tag = fetcher.getTagText(element, "match_title");
				hashMap.put("match_title", tag);
				this.matches.add(hashMap);
			}

		}

		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);

		this.matches.size();
		Log.e("SportSchedule", this.matches.toString());
		// An empty list leaves the title and list visibility unchanged, but the progress bar is
		// hidden either way.
		if (this.matches.size() != 0) {
			MediaListAdapter mediaListAdapter;
			home.catSplTitle.setVisibility(View.VISIBLE);
			home.catSplList.setVisibility(View.VISIBLE);

			mediaListAdapter = new MediaListAdapter(home, matches, 2);
			home.catSplList.setAdapter(mediaListAdapter);
			// The click handler is given this task, not the activity, together with the list.
			home.catSplList.setOnItemClickListener(new ContentClickHandler(this, matches, 4));
		}
		home.pb.setVisibility(View.GONE);
	}
}
