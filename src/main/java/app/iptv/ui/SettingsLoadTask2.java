/*
 * Loads the settings screen in the background. doInBackground fetches the settings XML for the
 * current language and session, copies six server, quality, audio and subtitle values into the
 * OtherSetting fields, then downloads two payment info images and posts each to its ImageView on
 * the UI thread. onPostExecute writes the values into the buttons' labels, so they show what the
 * parse stored, or the fields' earlier values when the fetch or parse fails.
 */
package app.iptv.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.OtherSetting;
import com.uptv.v3.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class SettingsLoadTask2
      extends AsyncTask
{

      @Override
      public final Object doInBackground(Object[] param) {//initialize settings
            XmlFetcher fetcher=new XmlFetcher();
            String url = this.setting.getResources().getString(R.string.api_url) + "settings/?lang=" + OtherSetting.language + "&user_loggedsession=" + OtherSetting.session;
            String xml= fetcher.fetchUrl(url);
            // the session id is left out of the logged url
            Log.e("XMLURL", this.setting.getResources().getString(R.string.api_url) + "settings/?lang=" + OtherSetting.language);
            Log.e("XML", String.valueOf(xml));
            Document dom=null;
            try{
                  dom = fetcher.parseXml(xml);
            }catch (DOMException ex){}
            if(dom!=null){
                  // Each "result" element overwrites the six setting fields, so the last
                  // element wins. An empty map is still added per element, so the list size equals
                  // the element count.
                  NodeList nodes =dom.getElementsByTagName("result");
                  for(int i= 0; i<nodes.getLength(); ++i) {
                        HashMap<String, String> map=new HashMap<>();

                        Element element = (Element) nodes.item(i);
                        this.setting.tvServer = fetcher.getTagText(element, "v3_server");
                        this.setting.tvQuality = fetcher.getTagText(element, "v3_res");
                        this.setting.vodServer = fetcher.getTagText(element, "vod_server");
                        this.setting.vodQuality = fetcher.getTagText(element, "vod_default_res");
                        this.setting.vodAudio = fetcher.getTagText(element, "vod_default_audio");
                        this.setting.vodSubs = fetcher.getTagText(element, "vod_default_subs");
                        list.add(map);
                  }
            }

//load settings images.
            try {
                  // r is a random value from 0 to 63 added to the query, so consecutive loads
                  // usually ask for a different URL.
                  int random=new Random().nextInt(64);


                  URL imageUrl= new URL(setting.getResources().getString(R.string.image_url) + "/payment/truemoney_info.png" + "?r=" + random);
                  // The connection is opened and read on this background thread; only the finished
                  // bitmap is handed to the UI thread.
                  InputStream stream= imageUrl.openConnection().getInputStream();
                  // decodeStream returns null when the bytes are not a decodable image, and that
                  // null is then passed to setImageBitmap.
                  Bitmap bitmap= BitmapFactory.decodeStream(stream);

                  // views may only be changed on the UI thread
                  setting.runOnUiThread(() -> setting.img_tm.setImageBitmap(bitmap));

            }
            catch (MalformedURLException e) {
                  // Errors are only printed; the image view keeps what it showed before and the
                  // task goes on to the next step.
                  e.printStackTrace();
            } catch (IOException e) {
                  e.printStackTrace();
            }

            // The second image has its own try block, so a failure on the first image does not
            // stop this download.
            try {
                  int random=new Random().nextInt(64);

                  URL imageUrl= new URL(setting.getResources().getString(R.string.image_url) + "/payment/coupon_info.png" + "?r=" + random);
                  InputStream stream= imageUrl.openConnection().getInputStream();
                  Bitmap bitmap= BitmapFactory.decodeStream(stream);
                  setting.runOnUiThread(() -> setting.img_coupon.setImageBitmap(bitmap));

            }
            catch (MalformedURLException e) {
                  e.printStackTrace();
            } catch (IOException e) {
                  e.printStackTrace();
            }
            return null;
      }

      public final OtherSetting setting;
      public final ArrayList list;

      public SettingsLoadTask2(final OtherSetting setting,final ArrayList list)
      {
            this.setting = setting;
            this.list = list;
      }

      @Override
      public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Each label is the resource text, a space and the stored value; a field that is still
            // null shows as the word null.
            setting.btnTvRes.setText(setting.getResources().getString(R.string.TVQuality) + " " + this.setting.tvQuality);
            setting.btnTvServer.setText(setting.getResources().getString(R.string.TVServer) + " " + this.setting.tvServer);
            setting.btnVodRes.setText(setting.getResources().getString(R.string.VODQuality) + " " + this.setting.vodQuality);
            setting.btnVodServer.setText(setting.getResources().getString(R.string.VODServer) + " " + this.setting.vodServer);
            setting.btnVodAudio.setText(setting.getResources().getString(R.string.audio) + " " + this.setting.vodAudio);
            setting.btnVodSub.setText(setting.getResources().getString(R.string.subs) + " " + this.setting.vodSubs);
            // overlayDelay is divided by 1000 with integer division, so it is shown in whole
            // seconds: 2500 becomes 2.
            setting.delayText.setText(String.valueOf(HomeActivity.overlayDelay/1000));
      }
}
