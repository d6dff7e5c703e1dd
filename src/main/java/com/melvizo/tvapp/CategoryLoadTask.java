/*
 * Loads the TV categories in the background and then sets up the player activity's category
 * gallery. doInBackground requests the category XML with the activity's static language and its
 * privateEnabled value, and adds one category_id/category_name map per category element to the
 * activity's categoryList. onPostExecute runs on the UI thread: it enlarges that list, installs an
 * adapter and a selection listener, picks the starting position and may reload the last channel.
 */
package com.melvizo.tvapp;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.AdapterView;

import com.uptv.v3.R;

import app.iptv.ui.MediaListAdapter2;
import app.iptv.ui.XmlFetcher;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class CategoryLoadTask extends AsyncTask {
   public final TvExoPlayerActivityNative activity;

   public CategoryLoadTask(TvExoPlayerActivityNative activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final Object doInBackground(Object[] params) {
      Document document = null;
      XmlFetcher fetcher = new XmlFetcher();
      String url = this.activity.getResources().getString(R.string.api_url);
      String language = TvExoPlayerActivityNative.language;
      url = url + "cats/get/tv/?lang=" + language + "&vip=" + this.activity.privateEnabled;
      String response = fetcher.fetchUrl(url);
      Log.e("XML", response);

      try {
         document = fetcher.parseXml(response);
      } catch (DOMException e) {
         // an unparsable response leaves the category list empty
      }

      if(document != null) {
         NodeList categories = document.getElementsByTagName("category");

         for(int i = 0; i < categories.getLength(); ++i) {
            HashMap<String, String> category = new HashMap<>();
            Element element = (Element)categories.item(i);
            category.put("category_id", fetcher.getTagText(element, "category_id"));
            category.put("category_name", fetcher.getTagText(element, "category_name"));
            this.activity.categoryList.add(category);
         }
      }

      return null;
   }

   @Override
   public final void onPostExecute(Object result) {
      super.onPostExecute(result);
      // the list is doubled eight times so the gallery appears to loop
      ArrayList categories = this.activity.categoryList;
      // Each call appends the list to itself, so after eight calls every entry appears 256 times;
      // three categories become 768 entries.
      categories.addAll(categories);
      categories.addAll(categories);
      categories.addAll(categories);
      categories.addAll(categories);
      categories.addAll(categories);
      categories.addAll(categories);
      categories.addAll(categories);
      categories.addAll(categories);
      TvExoPlayerActivityNative owner = this.activity;
      ArrayList<HashMap<String, String>> categoryList = owner.categoryList;
      MediaListAdapter2 adapter = new MediaListAdapter2(owner, categoryList, 0);
      this.activity.categoryGallery.setAdapter(adapter);
      // Reads the CATPOSITION extra; getExtras() must return non-null here, so the launching
      // intent has to carry extras.
      this.activity.cachedIndex = this.activity.getIntent().getExtras().getInt("CATPOSITION");
      AdapterView gallery = this.activity.categoryGallery;
      this.activity.getApplicationContext();
      TvExoPlayerActivityNative.CategorySelectListener selectListener = this.activity.new CategorySelectListener();
      gallery.setOnItemSelectedListener(selectListener);
      // If selectedCategoryIndex is 9999, or the entry at that index in the enlarged list has
      // category_id "99", the gallery is centred; otherwise the CATPOSITION extra is restored.
      if(this.activity.selectedCategoryIndex.intValue() != 9999 && !this.activity.categoryList.get(this.activity.selectedCategoryIndex.intValue()).get("category_id").equals("99")) {
         this.activity.categoryGallery.setSelection(this.activity.cachedIndex);
      } else {
         gallery = this.activity.categoryGallery;
         // This is the middle of the enlarged list: 768 entries give position 384, which leaves
         // many copies on both sides.
         int middle = (int)((double)gallery.getCount() / 2.0D);
         gallery.setSelection(middle);
      }

      // The last channel is reloaded only when categoryNavFlag is set, and the flag is cleared
      // first so later loads skip this step.
      if(this.activity.categoryNavFlag.booleanValue()) {
         this.activity.categoryNavFlag = Boolean.valueOf(false);
         // Any channel code containing "xxx-" is replaced by "hd-ch3" before loading.
         if(this.activity.lastChannel.contains("xxx-")) {
            this.activity.lastChannel = "hd-ch3";
         }

         Log.e("sentdata", this.activity.lastChannel);
         owner = this.activity;
         String channel = owner.lastChannel;
         owner.loadChannel(channel);
      }

   }
}
