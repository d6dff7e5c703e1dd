/*
 * Fetches the reseller information for the help screen's session and shows the contact text of the
 * reply's agent elements in the reseller contact view. The background step stores the text in the
 * activity's contactText field, and onPostExecute copies it into the view on the main thread.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.HelpActivity;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ResellerInfoTask extends AsyncTask<Object, Object, Object> {
	public final HelpActivity activity;

	public ResellerInfoTask(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object doInBackground(Object[] ps) {
		XmlFetcher fetcher = new XmlFetcher();
		String xml = fetcher.fetchUrl(activity.getResources().getString(R.string.api_url) + "user/reseller_info/?user_loggedsession=" + HelpActivity.sessionId);
		Log.e("XML", xml);

		Document document = null;
		try {
			document = fetcher.parseXml(xml);
		} catch (DOMException e) {
		}
		if (document != null) {
			NodeList results = document.getElementsByTagName("agent");
			// Each agent overwrites contactText, so the last one is shown. With no agent element,
			// the view gets whatever the field held before.
			for (int i = 0; i < results.getLength(); i++) {

				Element element = (Element )results.item(i);
				String contactText = fetcher.getTagText(element, "contact");
				activity.contactText = contactText;
			}

		}

		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);

		activity.resellercontact.setText(activity.contactText);
	}
}
