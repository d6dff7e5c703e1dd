/*
 * Screen that lists VOD servers fetched from the API and hands clicks to ItemClickHandler2.
 * attachBaseContext wraps the context for Calligraphy fonts and overrides the display density from
 * a saved preference. onCreate loads the saved session into a static field and sets up the fonts
 * and the layout. It then starts a task that fills a list shared with the click handler, and the
 * task sets the adapter when it finishes.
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

import app.iptv.ui.ItemClickHandler2;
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

public class ettingsVodActivity extends Activity {
   /**
    * Static field loaded from the Session preference in onCreate; it holds an empty string until
    * then.
    */
   public static String session;
   public ListView listView;

   static {
      session = "";
   }

   @Override
   public final void attachBaseContext(Context context) {
      super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
      Configuration configuration = new Configuration(context.getResources().getConfiguration());
      // The density comes from the screen_scale preference and falls back to 240 dpi when that
      // preference was never saved.
      configuration.densityDpi = this.getSharedPreferences("ihdfiveUserInfo", 0).getInt("screen_scale", 240);
      // applyOverrideConfiguration has to run before the activity's resources are first used, and
      // attachBaseContext is early enough for that.
      this.applyOverrideConfiguration(configuration);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      SharedPreferences preferences = this.getSharedPreferences("ihdfiveUserInfo", 0);
      preferences.getString("languagesaved", "th");
      String savedSession = preferences.getString("Session", "");
      session = savedSession;
      super.onCreate(savedInstanceState);
      CalligraphyConfig config = (new CalligraphyConfig.Builder()).setDefaultFontPath("fonts/" + this.getResources().getString(R.string.font)).setFontAttrId(R.attr.fontPath).build();
      CalligraphyConfig.initDefault(config);
      this.setContentView(R.layout.activity_ettings_vod);
      this.listView = (ListView)this.findViewById(R.id.listView);
      // The same list object goes to the task and to ItemClickHandler2, so the handler sees the
      // servers once the task has added them.
      final ArrayList servers = new ArrayList();
      final class ServerLoadTask extends AsyncTask {
         @Override
         public final Object doInBackground(Object[] params) {
            Document document = null;
            XmlFetcher fetcher = new XmlFetcher();
            String url = ettingsVodActivity.this.getResources().getString(R.string.api_url);
            url = url + "settings/servers_vod.php";
            String response = fetcher.fetchUrl(url);

            try {
               document = fetcher.parseXml(response);
            } catch (DOMException e) {
               // an unparsable response leaves the server list empty
            }

            if(document != null) {
               NodeList serverNodes = document.getElementsByTagName("server");

               for(int i = 0; i < serverNodes.getLength(); ++i) {
                  HashMap server = new HashMap();
                  Element element = (Element)serverNodes.item(i);
                  // Each server becomes a map with value set from server_id and public_name set
                  // from server_public_name, the keys that PublicNameAdapter is given.
                  server.put("value", fetcher.getTagText(element, "server_id"));
                  server.put("public_name", fetcher.getTagText(element, "server_public_name"));
                  servers.add(server);
               }
            }

            return null;
         }

         @Override
         public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The adapter is set only after doInBackground has returned, on the UI thread.
            PublicNameAdapter adapter = new PublicNameAdapter(ettingsVodActivity.this.getApplicationContext(), servers);
            ettingsVodActivity.this.listView.setAdapter(adapter);
         }
      }

      ServerLoadTask task = new ServerLoadTask();
      task.execute(new Object[0]);
      // The handler is attached at once, before the list has been loaded.
      ItemClickHandler2 clickHandler = new ItemClickHandler2(this, servers, 9);
      this.listView.setOnItemClickListener(clickHandler);
   }
}
