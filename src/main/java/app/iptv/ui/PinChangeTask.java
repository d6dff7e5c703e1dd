/*
 * Requests a PIN change at the given URL in the background and keeps the result text of the
 * reply's changevipcode elements in the caller's one-slot array. On the main thread it then either
 * confirms the change and closes the PIN screen, or shows the server's text as the error.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.AccountPinActivity;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PinChangeTask extends AsyncTask<Object, Object, Object> {
	public final AccountPinActivity activity;
	public final String url;
	public final String[] result;

	public PinChangeTask(AccountPinActivity activity, String url, String[] result) {
		this.activity = activity;
		this.url = url;
		this.result = result;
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
			NodeList results = document.getElementsByTagName("changevipcode");
			// Each element overwrites slot 0, so the last element's result is the one used.
			for (int i = 0; i < results.getLength(); i++) {
				Element element = (Element) results.item(i);
				result[0] = fetcher.getTagText(element, "result");

			}
		}
		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);

		// The onPostExecute parameter has the same name as the field, so this. is needed to reach
		// the array.
		if (this.result[0].equals("ok")) {
			activity.errorText.setVisibility(View.INVISIBLE);
			Toast.makeText(activity.getApplicationContext(), "PIN Changed", Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			activity.errorText.setText(this.result[0]);
			activity.errorText.setVisibility(View.VISIBLE);
		}
	}
}
