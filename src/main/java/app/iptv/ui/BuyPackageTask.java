/*
 * Sends a package purchase request off the UI thread: doInBackground fetches the URL through
 * XmlFetcher, parses the reply and copies a result tag into the caller's results array, then
 * onPostExecute toasts that value and refreshes the activity's summary. The array's first slot is
 * the only link between the two phases.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melvizo.tvapp.ActivityPackage;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class BuyPackageTask
      extends AsyncTask
{
      @Override//buyPackage
      public final Object doInBackground(Object[] params) {
            XmlFetcher fetcher=new XmlFetcher();


            String xml= fetcher.fetchUrl(this.url);
            Document dom=null;

            try {
                  dom = fetcher.parseXml(xml);
            } catch (DOMException e) {
            }

            if(dom!=null){
                  NodeList nodes=dom.getElementsByTagName("buypack");
                  // Each buypack element overwrites results[0], so the last one wins; a failed
                  // parse or no element leaves the slot as it was passed in.
                  for(int i=0;i< nodes.getLength();++i) {
                        Element element = (Element) nodes.item(i);
                        this.results[0] = fetcher.getTagText(element, "result");
                  }
            }
           return null;
      }


      public final ActivityPackage activity;
      public final String url;
      public final String[] results;
      public BuyPackageTask(final ActivityPackage activity, final String url, final String[] results)
      {
            this.activity=activity;
            this.url = url;
            this.results = results;
      }

      @Override
      public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            Toast toast;
            // Only the exact text done shows the localized success message; any other reply is
            // shown to the user as it came from the server.
            if(this.results[0].equals("done")) {
                  toast=Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.accUpdated), Toast.LENGTH_LONG);
            }else {
                  toast=Toast.makeText(this.activity.getApplicationContext(), this.results[0], Toast.LENGTH_LONG);
            }
           toast.show();
            this.activity.loadSummary();
      }
}
