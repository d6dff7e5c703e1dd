/*
 * Requests a PIN change from the other-settings screen and adds one map per changevipcode element,
 * holding its result text, to the caller's list. It then shows the first entry's outcome in the
 * screen's PIN message view: white PIN Changed for ok, otherwise the returned text in red. The
 * list is filled on the background thread and read in onPostExecute on the main thread. It is
 * never cleared here, so entries from an earlier run with the same list would come first.
 */
package app.iptv.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.melvizo.tvapp.OtherSetting;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PinResultTask extends AsyncTask<Object, Object, Object> {
	public final OtherSetting setting;
	public final String url;
	public final ArrayList results;

	public PinResultTask(OtherSetting setting, String url, ArrayList results) {
		this.setting = setting;
		this.url = url;
		this.results = results;
	}

	@Override
	public final Object doInBackground(Object[] ps) {
		XmlFetcher fetcher = new XmlFetcher();
		String xml = fetcher.fetchUrl(url);

		Document document = null;
		try {
			document = fetcher.parseXml(xml);
		} catch (DOMException e) {
		}
		if (document != null) {
			NodeList nodes = document.getElementsByTagName("changevipcode");
			for (int i = 0; i < nodes.getLength(); i++) {

				// Raw map keyed by the string result, which onPostExecute reads back with the same
				// key.
				HashMap hashMap = new HashMap();

				Element element = (Element )nodes.item(i);
				String tag = fetcher.getTagText(element, "result");
				hashMap.put("result", tag);
				this.results.add(hashMap);
			}

		}
		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);

		// Only the first entry is read. Empty when the request or parsing failed, or the reply had
		// no changevipcode element: the panel is left as it was.
		if (results.isEmpty()) {
			return;
		}
		String tag = (String) ((HashMap) results.get(0)).get("result");
		if (tag.equals("ok")) {
			setting.pinErrorText.setVisibility(View.VISIBLE);
			setting.pinErrorText.setTextColor(Color.parseColor("white"));
			setting.pinErrorText.setText("PIN Changed");
		} else {
			setting.pinErrorText.setText(tag);
			setting.pinErrorText.setTextColor(Color.parseColor("red"));
			setting.pinErrorText.setVisibility(View.VISIBLE);
		}
	}
}
