/*
 * Registers a new user. doInBackground sends the five form fields, each URI-encoded, as query
 * parameters to the register endpoint and stores the server's result text in results[0].
 * onPostExecute then either closes the RegisterActivity with a success toast or shows that text in
 * the activity's error view.
 */
package app.iptv.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.RegisterActivity;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RegisterTask extends AsyncTask<Object, String, Object> {
    public final RegisterActivity activity;
    public final String username;
    public final String password;
    public final String passwordConfirm;
    public final String phone;
    public final String email;
    /**
     * A one-slot holder shared with the caller. It is written in the background and read on the
     * main thread afterwards; AsyncTask orders these two steps, so no lock is needed.
     */
    public final String[] results;

    public RegisterTask(RegisterActivity activity, String username, String password, String passwordConfirm, String phone, String email, String[] results) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.passwordConfirm = passwordConfirm;
        this.phone = phone;
        this.email = email;
        this.results = results;
    }

    /** Runs the register HTTP call off the main thread. */
    @Override
    public final Object doInBackground(Object... params) {
        String xmlUrl = activity.getResources().getString(R.string.api_xml_url)
                + "/new/user/register/?username=" + Uri.encode(username)
                + "&password=" + Uri.encode(password)
                + "&passwordconfirm=" + Uri.encode(passwordConfirm)
                + "&phone=" + Uri.encode(phone)
                + "&email=" + Uri.encode(email);
        XmlFetcher fetcher = new XmlFetcher();
        // The request goes through postUrl, although every value travels in the URL query string.
        String xmlResponse = fetcher.postUrl(xmlUrl);
        Document doc = null;
        // A DOMException during parsing leaves doc null, so results[0] keeps whatever value the
        // caller put there.
        try {
            doc = fetcher.parseXml(xmlResponse);
        } catch (DOMException ignored) {
        }
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("register");
            // If several register elements come back, each overwrites the slot, so the last
            // element's result wins.
            for (int i = 0; i < nodes.getLength(); ++i) {
                Element item = (Element) nodes.item(i);
                results[0] = fetcher.getTagText(item, "result");
            }
        }
        return null;
    }

    /** Shows success (and closes the screen) or the server's error message. */
    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Only the exact text ok counts as success. Any other text, including an empty result, is
        // shown to the user as the error.
        if (results[0].equals("ok")) {
            Toast.makeText(activity.getApplicationContext(), "SUCCESS", Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            activity.errorText.setText(results[0]);
            activity.errorText.setVisibility(View.VISIBLE);
        }
    }
}
