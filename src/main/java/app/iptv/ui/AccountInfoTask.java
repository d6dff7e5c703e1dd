/*
 * Fetches the logged-in user's account summary as XML on a background thread and shows it in the
 * account screen. doInBackground keeps the raw reply in activity.xml and turns each packages
 * element into a map of username, phone and email, which it appends to the shared accountRows
 * list. onPostExecute then runs on the UI thread and copies the first map into the activity's
 * fields and text views.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.AccountActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * AsyncTask that fetches the logged-in user's account info (username, phone, email)
 * from user/summary and populates the view fields.
 */
public final class AccountInfoTask extends AsyncTask {
    public final AccountActivity activity;
    public final ArrayList accountRows;

    public AccountInfoTask(AccountActivity activity, ArrayList accountRows) {
        this.activity = activity;
        this.accountRows = accountRows;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        Document dself = null;
        XmlFetcher myXMLParser = new XmlFetcher();

        // The URL is the api_url resource followed by
        // user/summary/?lang=<language>&user_loggedsession=<session>, and both values are read
        // from static fields of AccountActivity when the task runs.
        activity.xml = myXMLParser.fetchUrl(activity.getResources().getString(R.string.api_url)
                + "user/summary/?lang=" + AccountActivity.language
                + "&user_loggedsession=" + AccountActivity.session);

        Log.e("XML", String.valueOf(activity.xml));

        try {
            dself = myXMLParser.parseXml(activity.xml);
        } catch (DOMException e) {
        }

        // A DOMException from parsing leaves dself null, so no rows are added.
        if (dself != null) {
            NodeList packages = dself.getElementsByTagName("packages");

            for (int i = 0; i < packages.getLength(); i++) {
                Element p = (Element) packages.item(i);
                HashMap map = new HashMap();
                map.put("username", myXMLParser.getTagText(p, "username"));
                map.put("phone", myXMLParser.getTagText(p, "phone"));
                map.put("email", myXMLParser.getTagText(p, "email"));
                // Rows are appended and never cleared, so a list reused across runs keeps its
                // earlier rows, and get(0) still returns the oldest one.
                accountRows.add(map);
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Only the first row is shown. A failed fetch or a reply without a packages element leaves
        // no row, and the fields stay empty.
        if (accountRows.isEmpty()) {
            return;
        }
        activity.userName = (String) ((HashMap) accountRows.get(0)).get("username");
        activity.phone = (String) ((HashMap) accountRows.get(0)).get("phone");
        activity.email = (String) ((HashMap) accountRows.get(0)).get("email");

        // If a value is null, StringBuilder.append writes the text "null" into the field.
        activity.editTextName.setText(new StringBuilder().append(activity.userName).toString());
        activity.phoneField.setText(new StringBuilder().append(activity.phone).toString());
        activity.emailField.setText(new StringBuilder().append(activity.email).toString());
    }
}
