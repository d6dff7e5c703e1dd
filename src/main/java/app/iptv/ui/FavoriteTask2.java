/*
 * Toggles a channel's favorite state on the server in the background, then updates the favorites
 * screen. doInBackground builds the request from the api_url resource, the channel code and the
 * static Tv_Home session, and stores the reply's favresult in the caller's result array.
 * onPostExecute reads that slot to pick a toast, then reloads the fav category and hides the home
 * screen's progress bar.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.Tv_Home;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class FavoriteTask2
      extends AsyncTask
{

      @Override
      public final Object doInBackground(Object[] v) {
            XmlFetcher fetcher=new XmlFetcher();
            // The session is read when doInBackground runs, so the request carries whatever
            // Tv_Home.session holds at that moment.
            String url = this.home.getResources().getString(R.string.api_url) + "tv/fav/?channel_code=" + this.channelCode + "&user_loggedsession=" + Tv_Home.session;
            String xml= fetcher.fetchUrl(url);
            // the session id is left out of the logged url
            Log.e("XMLURL", this.home.getResources().getString(R.string.api_url) + "tv/fav/?channel_code=" + this.channelCode);
            // String.valueOf turns a null reply into the text null, so the log call still gets a
            // string.
            Log.e("XML", String.valueOf(xml));
            Document dom=null;
            try{
                  dom = fetcher.parseXml(xml);
            }catch (DOMException ex){}
            if (dom!=null) {
                  NodeList nodes = dom.getElementsByTagName("favaction");
                  int i = 0;
                  // Each favaction element overwrites result[0], so only the last element's
                  // favresult survives.
                  while (i < nodes.getLength()) {
                        Element element = (Element) nodes.item(i);
                        this.result[0] = fetcher.getTagText(element, "favresult");
                        i += 1;

                  }
            }

            return null;
      }

      public final Tv_Home home;
      public final String channelCode;
      public final String[] result;
      public FavoriteTask2(final Tv_Home home, final String channelCode, final String[] result)
      {
            this.home = home;
            this.channelCode = channelCode;
            this.result = result;
      }

      @Override
      public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A failed fetch or parse leaves result[0] unchanged (null from loadHeroChannel), and no
            // message is shown. Any other value than "add" shows the removed message.
            if ("add".equals(this.result[0])) {
                  Toast.makeText(this.home.getApplicationContext(), "Channel Added to Favorites", Toast.LENGTH_LONG).show();
            } else if (this.result[0] != null) Toast.makeText(this.home.getApplicationContext(), "Channel Removed from Favorites", Toast.LENGTH_LONG).show();
            // The list is reloaded before the loader that loadHeroChannel showed is hidden.
            this.home.loadCategory("fav");
            this.home.pb.setVisibility(View.GONE);
      }
}
