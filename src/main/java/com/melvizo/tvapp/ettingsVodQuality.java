/*
 * Screen that lists VOD quality options fetched from the API and passes clicks to
 * ItemClickDispatcher with code 6. attachBaseContext applies Calligraphy fonts and the saved
 * screen_scale density. onCreate stores the saved session in a static field and sets the layout.
 * It then starts a background task that fills a list already shared with the click dispatcher, and
 * the task sets the adapter when it completes.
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

import app.iptv.ui.ItemClickDispatcher;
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

public class ettingsVodQuality extends Activity {
   /**
    * Holds the Session preference once onCreate has run and stays empty until then.
    */
   public static String session = "";
   public ListView listView;

   @Override
   public final void attachBaseContext(Context context) {
      super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
      Configuration configuration = new Configuration(context.getResources().getConfiguration());
      // Falls back to 240 dpi when screen_scale is absent.
      configuration.densityDpi = this.getSharedPreferences("ihdfiveUserInfo", 0).getInt("screen_scale", 240);
      // The override must be applied before the resources are first used, which is why it sits in
      // attachBaseContext.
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
      this.setContentView(R.layout.activity_ettings_vod_quality);
      this.listView = (ListView)this.findViewById(R.id.listView);
      // One list object is filled by the task and read by both the adapter and the dispatcher.
      final ArrayList qualities = new ArrayList();
      final class QualityLoadTask extends AsyncTask {
         @Override
         public final Object doInBackground(Object[] params) {
            Document document = null;
            XmlFetcher fetcher = new XmlFetcher();
            String url = ettingsVodQuality.this.getResources().getString(R.string.api_url);
            url = url + "settings/quality_vod.php";
            String response = fetcher.fetchUrl(url);

            try {
               document = fetcher.parseXml(response);
            } catch (DOMException e) {
               // an unparsable response leaves the quality list empty
            }

            if(document != null) {
               // Only quality elements are read, and a null document adds nothing.
               NodeList qualityNodes = document.getElementsByTagName("quality");

               for(int i = 0; i < qualityNodes.getLength(); ++i) {
                  HashMap quality = new HashMap();
                  Element element = (Element)qualityNodes.item(i);
                  // quality_value maps to value and quality_name maps to public_name, the same
                  // keys the server screen uses.
                  quality.put("value", fetcher.getTagText(element, "quality_value"));
                  quality.put("public_name", fetcher.getTagText(element, "quality_name"));
                  qualities.add(quality);
               }
            }

            return null;
         }

         @Override
         public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Runs on the UI thread once doInBackground returns, so the adapter is built from the
            // filled list.
            PublicNameAdapter adapter = new PublicNameAdapter(ettingsVodQuality.this.getApplicationContext(), qualities);
            ettingsVodQuality.this.listView.setAdapter(adapter);
         }
      }

      QualityLoadTask task = new QualityLoadTask();
      task.execute(new Object[0]);
      // Attached right after execute(), while the list may still be empty.
      ItemClickDispatcher clickDispatcher = new ItemClickDispatcher(this, qualities, 6);
      this.listView.setOnItemClickListener(clickDispatcher);
   }
}
