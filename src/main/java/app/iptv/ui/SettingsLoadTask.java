/*
 * Loads the user's stored playback settings for the current language and session and fills the
 * settings screen's buttons with them. The background step copies six tag texts from each result
 * element into fields of the activity, and those fields are the hand-off between the two steps.
 * onPostExecute then labels each button and shows the overlay delay in seconds.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.SettingsActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class SettingsLoadTask extends AsyncTask<Object, Object, Object> {
	public final SettingsActivity activity;
	public final ArrayList results;

	public SettingsLoadTask(SettingsActivity activity, ArrayList list) {
		this.activity = activity;
		this.results = list;
	}

	@Override
	public final Object doInBackground(Object[] ps) {
		XmlFetcher fetcher = new XmlFetcher();
		String xml = fetcher.fetchUrl(activity.getResources().getString(R.string.api_url) + "settings/?lang=" + SettingsActivity.language + "&user_loggedsession=" + SettingsActivity.session);
		// The logged URL stops before the session value.
		Log.e("XMLURL", activity.getResources().getString(R.string.api_url) + "settings/?lang=" + SettingsActivity.language + "&user_loggedsession=");
		Log.e("XML", xml);

		Document document = null;
		try {
			document = fetcher.parseXml(xml);
		} catch (DOMException e) {
		}
		if (document != null) {
			NodeList results = document.getElementsByTagName("result");
			// With several result elements, each one overwrites the same activity fields and the
			// last one wins.
			for (int i = 0; i < results.getLength(); i++) {

				// An empty map is added per result element, so the list records only how many were
				// found.
				HashMap hashMap = new HashMap();

				Element element = (Element )results.item(i);
				String serverName = fetcher.getTagText(element, "v3_server");
				activity.tvServer = serverName;
				String defQuality = fetcher.getTagText(element, "v3_res");
				activity.tvQuality = defQuality;
				String vodServer = fetcher.getTagText(element, "vod_server");
				activity.vodServer = vodServer;
				String vodQuality = fetcher.getTagText(element, "vod_default_res");
				activity.vodQuality = vodQuality;
				String vodAudio = fetcher.getTagText(element, "vod_default_audio");
				activity.vodAudio = vodAudio;
				String vodSub = fetcher.getTagText(element, "vod_default_subs");
				activity.vodSubs = vodSub;
				this.results.add(hashMap);
			}

		}

		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);

		// Each label is the resource text, a space, then the value. If no result element was read,
		// the value is whatever the field held before.
		activity.tvResButton.setText(activity.getResources().getString(R.string.DefaultQuality) + " " + activity.tvQuality);
		activity.tvServerButton.setText(activity.getResources().getString(R.string.DefaultServer) + " " + activity.tvServer);
		activity.vodResButton.setText(activity.getResources().getString(R.string.VODQuality) + " " + activity.vodQuality);
		activity.vodServerButton.setText(activity.getResources().getString(R.string.VODServer) + " " + activity.vodServer);
		activity.vodAudioButton.setText(activity.getResources().getString(R.string.audio) + " " + activity.vodAudio);
		activity.vodSubButton.setText(activity.getResources().getString(R.string.subs) + " " + activity.vodSubs);
		// overlayDelay is divided by 1000 with integer division, so 5500 shows as 5.
		activity.delayText.setText(String.valueOf(HomeActivity.overlayDelay / 1000));
	}
}
