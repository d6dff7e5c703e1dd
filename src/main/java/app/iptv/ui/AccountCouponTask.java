/*
 * Fetches the task's URL in the background and stores the text of the "result" tag from the
 * response's "data" elements in the caller's one-slot array. On the UI thread it then either
 * closes the coupon screen or shows that text as an error. The array is written on the worker
 * thread and read in onPostExecute.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.AccountPayCoupons;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class AccountCouponTask extends AsyncTask
{

    @Override
    public final Object doInBackground(Object params[])
    {
        XmlFetcher fetcher = new XmlFetcher();
        // The URL is whatever the constructor received; nothing is appended to it here.
        String s = fetcher.fetchUrl(url);
        Document document = null;
        try
        {
            document = fetcher.parseXml(s);
        }
        catch (DOMException e)
        {
            // an unparsable response leaves the result unchanged
        }
        if (document != null)
        {
            NodeList nodes = document.getElementsByTagName("data");
            // If several "data" elements arrive, the last one's result wins. With none, result[0]
            // keeps whatever value the caller put there.
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element element = (Element)nodes.item(i);
                result[0] = fetcher.getTagText(element, "result");
            }

        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        // Only "ok" closes the screen. Any other text is shown as the error. INVISIBLE, not GONE,
        // so the error view keeps its space.
        if (result[0].equals("ok"))
        {
            activity.errorView.setVisibility(View.INVISIBLE);
            Toast.makeText(activity.getApplicationContext(), "Your Account has Been updated", Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        } else
        {
            // Any text other than "ok", such as a server message, becomes the visible error.
            activity.errorView.setText(result[0]);
            activity.errorView.setVisibility(View.VISIBLE);
            return;
        }
    }

    public final AccountPayCoupons activity;
    /**
     * Owned by the caller, one element long; result[0] must be non-null by onPostExecute, since
     * equals is called on it.
     */
    public final String result[];
    public final String url;

    public AccountCouponTask(AccountPayCoupons accountpaycoupons, String s, String as[])
    {
        activity = accountpaycoupons;
        url = s;
        result = as;
    }
}
