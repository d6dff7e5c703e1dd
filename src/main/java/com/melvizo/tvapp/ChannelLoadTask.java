/*
 * Loads the channels of one category for the player activity in the background, then fills its
 * channel gallery. doInBackground requests the category's channel XML with the activity's static
 * session and adds to the activity's channelList only the channels whose have_package is "1".
 * onPostExecute doubles the list unless the category is "fav", installs the adapter and the click,
 * long-click and selection listeners, and restores the SUBCATPOSITION selection. It then hides the
 * loader and clears categoryLoading.
 */
package com.melvizo.tvapp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.uptv.v3.R;

import app.iptv.ui.ChannelLongClickListener2;
import app.iptv.ui.ContentRowAdapter;
import app.iptv.ui.ItemClickListener2;
import app.iptv.ui.XmlFetcher;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ChannelLoadTask extends AsyncTask {
   public final String categoryId;
   public final TvExoPlayerActivityNative activity;

   public ChannelLoadTask(TvExoPlayerActivityNative activity, String categoryId) {
      super();
      this.activity = activity;
      this.categoryId = categoryId;
   }

   @Override
   public final Object doInBackground(Object[] params) {
      Document document = null;
      XmlFetcher fetcher = new XmlFetcher();
      String url = this.activity.getResources().getString(R.string.api_url);
      String category = this.categoryId;
      String session = TvExoPlayerActivityNative.session;
      // categoryId is sent as catid, and the session is read from the activity's static field, so
      // that field must be set before this task runs.
      url = url + "tv/ch/get/cat/?catid=" + category + "&user_loggedsession=" + session;
      String response = fetcher.fetchUrl(url);
      Log.e("XML", response);

      try {
         document = fetcher.parseXml(response);
      } catch (DOMException e) {
         // an unparsable response leaves the channel list empty
      }

      if(document != null) {
         NodeList channels = document.getElementsByTagName("channel");

         for(int i = 0; i < channels.getLength(); ++i) {
            HashMap<String, String> channel = new HashMap<>();
            Element element = (Element)channels.item(i);
            channel.put("channel_code", fetcher.getTagText(element, "channel_code"));
            channel.put("channel_name", fetcher.getTagText(element, "channel_name"));
            channel.put("channel_icon", fetcher.getTagText(element, "channel_icon"));
            // A channel whose have_package is anything other than "1" is still built but never
            // added.
            channel.put("have_package", fetcher.getTagText(element, "have_package"));
            String havePackage = fetcher.getTagText(element, "have_package");
            if(havePackage.equals("1")) {
               this.activity.channelList.add(channel);
            }
         }
      }

      return null;
   }

   @Override
   public final void onPostExecute(Object result) {
      super.onPostExecute(result);
      // Favourites are shown once; any other category is appended to itself once, so five channels
      // become ten entries.
      if(!this.categoryId.equals("fav")) {
         ArrayList channels = this.activity.channelList;
         channels.addAll(channels);
      }

      Context context = this.activity.getApplicationContext();
      ArrayList<HashMap<String, String>> channelList = this.activity.channelList;
      ContentRowAdapter adapter = new ContentRowAdapter(context, channelList, 1);
      this.activity.channelGallery.setAdapter(adapter);
      // Both listeners receive this task rather than the activity.
      this.activity.channelGallery.setOnItemClickListener(new ItemClickListener2(this, 1));
      this.activity.channelGallery.setOnItemLongClickListener(new ChannelLongClickListener2(this));
      TvExoPlayerActivityNative owner = this.activity;
      // SUBCATPOSITION indexes the possibly doubled list, and getExtras() must return non-null.
      owner.selectedIndex = owner.getIntent().getExtras().getInt("SUBCATPOSITION");
      owner = this.activity;
      owner.channelGallery.setSelection(owner.selectedIndex);
      owner = this.activity;
      AdapterView gallery = owner.channelGallery;
      owner.getApplicationContext();
      TvExoPlayerActivityNative.ItemSelectListener selectListener = owner.new ItemSelectListener();
      gallery.setOnItemSelectedListener(selectListener);
      // The loader is hidden and categoryLoading cleared only at the end, once the gallery is
      // ready.
      this.activity.loader.setVisibility(View.GONE);
      this.activity.categoryLoading = Boolean.valueOf(false);
   }
}
