/*
 * Fetches an XML reply from the given URL on a background thread and stores the status text of
 * each data element in the first slot of the caller's status array. It then shows the outcome on
 * the account screen. The background step writes the array and onPostExecute reads it on the main
 * thread, so the array is the only hand-off between the two steps.
 */
package app.iptv.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.melvizo.tvapp.AccountPayTm;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class AccountUpdateTask extends AsyncTask<Object, Object, Object> {
	public final AccountPayTm activity;
	public final String url;
	/**
	 * One-slot holder owned by the caller. Slot 0 ends up with the last status read, or keeps what
	 * the caller put there if no data element was found.
	 */
	public final String[] status;

	public AccountUpdateTask(AccountPayTm activity, String url, String[] status) {
		this.activity = activity;
		this.url = url;
		this.status = status;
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
			NodeList results = document.getElementsByTagName("data");
			// With several data elements, each one overwrites slot 0, so only the last one counts.
			for (int i = 0; i < results.getLength(); i++) {
				Element element = (Element) results.item(i);
				String tag = fetcher.getTagText(element, "status");
				status[0] = tag;

			}
		}
		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);

		// Only the exact text ok counts as success. Any other text shows the red refusal message
		// instead.
		if ((status[0]).equals("ok")) {
			activity.loader.setVisibility(View.GONE);
			activity.errorView.setText(new StringBuilder("              ")
                    .append(status[0]).append(" :  Your Account has Been updated").toString());
		} else {
			activity.loader.setVisibility(View.GONE);
			activity.errorView.setTextColor(Color.parseColor("red"));
			activity.errorView.setText("              Sorry! : " + "Your password cannot be used. ");
		}
	}
}
