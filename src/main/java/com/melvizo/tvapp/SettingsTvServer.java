/*
 * onCreate copies the saved session into the static sessionId and starts an AsyncTask. The task
 * downloads "settings/servers_v3.php" from the server named by the R.string.api_url resource. For
 * each isp element, it adds a row mapping isp_id to "value" and isp_name to "public_name". When
 * the task finishes, onPostExecute sets a PublicNameAdapter on the UI thread; if the reply cannot
 * be parsed, the adapter gets an empty list. attachBaseContext applies the stored "screen_scale"
 * density, with 240 as the default.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.uptv.v3.R;

import app.iptv.ui.PackageItemClickListener;
import app.iptv.ui.PublicNameAdapter;
import app.iptv.ui.XmlFetcher;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists the TV server (isp) choices read from the server's XML. A tap is handled by
 * PackageItemClickListener using the same row list.
 */
public class SettingsTvServer extends Activity {

    /**
     * Static, so each onCreate replaces it with the stored "Session" value, or with an empty
     * string when none is stored.
     */
    public static String sessionId = "";
    public ListView listView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SharedPreferences pref = getSharedPreferences("ihdfiveUserInfo", 0);
        String language = pref.getString("languagesaved", "th");
        String session = pref.getString("Session", "");
        sessionId = session;
        super.onCreate(savedInstanceState);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(new StringBuilder("fonts/").append(getResources().getString(R.string.font)).toString())
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        setContentView(R.layout.activity_settings_tv_server);

        listView = (ListView) findViewById(R.id.listView);
        // Filled on the background thread and only read by the adapter after onPostExecute. The
        // click listener is given this same list object.
        final ArrayList<HashMap<String, String>> itemArrayList = new ArrayList<HashMap<String, String>>();

        // Get Listview XML and display them in Listview
        new AsyncTask<Object, Object, Object>() {
            @Override
            public final Object doInBackground(Object[] params) {
                HashMap<String, String> item;
                XmlFetcher fetcher = new XmlFetcher();
                // The path is appended directly to the api_url string resource.
                String xml = fetcher.fetchUrl(getResources().getString(R.string.api_url)  +"settings/servers_v3.php");
                Document doc = null;
                try {
                    doc = fetcher.parseXml(xml);
                } catch (DOMException e) {
                    // unparsable response leaves the list empty
                }
                // A null document, after a DOMException, adds no rows, and the screen then shows
                // an empty list.
                if (doc != null) {
                    NodeList nl = doc.getElementsByTagName("isp");
                    // looping through all isp nodes
                    for (int i = 0; i < nl.getLength(); i++) {

                        item = new HashMap<String, String>();

                        // getElementsByTagName returns element nodes in document order, so the
                        // servers appear in the order the XML lists them.
                        Element e = (Element) nl.item(i);
                        item.put("value", fetcher.getTagText(e, "isp_id"));
                        item.put("public_name", fetcher.getTagText(e, "isp_name"));
                        itemArrayList.add(item);
                    }
                }
                return null;
            }

            @Override
            public final void onPostExecute(Object result) {
                // Runs on the UI thread after doInBackground has returned, so the list is complete
                // when the adapter wraps it.
                super.onPostExecute(result);
                // Adding items to listview
                PublicNameAdapter adapter = new PublicNameAdapter(getApplicationContext(), itemArrayList);
                listView.setAdapter(adapter);

            }

        }.execute();

        // Registered before the fetch finishes. The argument 3 is passed through unchanged to
        // PackageItemClickListener.
        listView.setOnItemClickListener(new PackageItemClickListener(
                SettingsTvServer.this, itemArrayList, 3));
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // super.attachBaseContext must run first so that getSharedPreferences has a base context.
        // The override must be applied before any resources are read.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        SharedPreferences pref = getSharedPreferences("ihdfiveUserInfo", 0);
        configuration.densityDpi = pref.getInt("screen_scale", 240);
        applyOverrideConfiguration(configuration);
    }
}
