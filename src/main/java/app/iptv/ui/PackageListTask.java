/*
 * Loads the purchasable packages for ActivityPackage in the background and shows them in its grid.
 * doInBackground fetches the URL, turns each package element into a map of code, price, image,
 * localized title and description and a month label, and appends it to the caller's list.
 * onPostExecute then binds that same list to a ContentAdapter and a PackageItemClickListener, both
 * with mode 0.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.ActivityPackage;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PackageListTask
      extends AsyncTask
{
      @Override
      public final Object doInBackground(Object[] params) {
            XmlFetcher fetcher=new XmlFetcher();
            String xml= fetcher.fetchUrl(this.url);

            Document dom=null;
            try{
                  dom = fetcher.parseXml(xml);
            }catch (DOMException ex){}
            if(dom!=null){
                  NodeList nodes =dom.getElementsByTagName("package");
                  for(int i = 0; i< nodes.getLength(); ++i){
                        Element element=(Element)nodes.item(i);
                        // The list is only appended to, never cleared, so reusing one list across
                        // runs keeps the earlier entries.
                        HashMap<String, String> map=new HashMap<>();
                        map.put("package_code", fetcher.getTagText(element, "package_code"));
                        map.put("package_price", fetcher.getTagText(element, "package_price"));

                        String titleTag;
                        map.put("package_image", fetcher.getTagText(element, "package_image"));
                        // The month label is copied into every row, so each map carries it
                        // alongside its package data.
                        map.put("string_month", this.activity.getString(R.string.month));

                        // Only the exact code th selects the Thai tags; any other value, including
                        // null, falls back to the English ones.
                        if(Objects.equals(ActivityPackage.languageCode, "th")){
                              map.put("package_desc", fetcher.getTagText(element, "package_desc_th"));
                              titleTag="package_title_th";
                        }else{
                              map.put("package_desc", fetcher.getTagText(element, "package_desc_en"));
                              titleTag="package_title_en";
                        }
                        map.put("package_title", fetcher.getTagText(element, titleTag));

                        packages.add(map);
                  }
            }
            return null;

      }   public final ActivityPackage activity;
      public final String url;
      public final ArrayList packages;
      public PackageListTask(final ActivityPackage activity, final String url, final ArrayList packages)
      {
            this.activity = activity;
            this.url = url;
            this.packages = packages;
      }

      @Override
      public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Adapter and click listener share the list that doInBackground filled, so a grid
            // position refers to the same entry in both.
            ContentAdapter contentAdapter =new ContentAdapter(this.activity.getApplicationContext(), packages, 0);
            this.activity.packageGrid.setAdapter(contentAdapter);
            this.activity.packageGrid.setOnItemClickListener(
            new PackageItemClickListener(this,packages, 0));
      }
}
