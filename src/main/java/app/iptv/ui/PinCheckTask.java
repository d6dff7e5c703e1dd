/*
 * Sends the entered PIN and the session to the user/pin endpoint off the main thread and acts on
 * the server's pinresult. When the PIN is accepted, it turns on PinActivity.privateEnabled, saves
 * it to shared preferences and closes the activity. Otherwise it shows the hint and clears the
 * entry.
 */
package app.iptv.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.melvizo.tvapp.PinActivity;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final
class PinCheckTask extends AsyncTask {

  public final String pin;
  public final String[] resultHolder;
  public final PinActivity activity;

  public PinCheckTask(PinActivity activity, String pin, String[] resultHolder) {
    this.activity = activity;
    this.pin = pin;
    this.resultHolder = resultHolder;
  }

  @Override
  public final Object doInBackground(Object[] params) {
    XmlFetcher fetcher = new XmlFetcher();
    String baseUrl = this.activity.getResources().getString(R.string.api_url);
    String pinCode = this.pin;
    String session = PinActivity.session;
    // Built as a GET query from the raw PIN and session strings.
    String requestUrl = baseUrl + "user/pin/?pin=" + pinCode + "&user_loggedsession=" + session;
    String response = fetcher.fetchUrl(requestUrl);
    Document doc = null;
    try {
      doc = fetcher.parseXml(response);
    } catch (DOMException ignored) {
    }

    if (doc != null) {
      NodeList nodes = doc.getElementsByTagName("userpin");

      // The last userpin element's pinresult wins; with none, slot 0 keeps the caller's value.
      for(int i = 0; i < nodes.getLength(); ++i) {
        Element element = (Element) nodes.item(i);
        this.resultHolder[0] = fetcher.getTagText(element, "pinresult");
      }
    }
    return null;
  }

  @Override
  public final void onPostExecute(Object result) {
    super.onPostExecute(result);
    // "1" means the PIN was accepted
    if (this.resultHolder[0].equals("1")) {
      this.activity.hintText.setVisibility(View.INVISIBLE);
      this.activity.privateEnabled = Boolean.TRUE;
      SharedPreferences prefs = this.activity.getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("private_enabled", this.activity.privateEnabled);
      // commit writes synchronously, so the flag is stored before finish closes the activity.
      editor.commit();
      this.activity.finish();
    } else {
      this.activity.hintText.setVisibility(View.VISIBLE);
      this.activity.pinInput.setText("");
    }
  }
}
