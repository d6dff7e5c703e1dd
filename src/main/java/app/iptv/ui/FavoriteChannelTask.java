/*
 * Toggles a channel's favorite state on the server and tells the user which way it went. The
 * background step calls tv/fav with the channel code and TvActivity.session, then stores the
 * "favresult" text in the caller's one-slot array. onPostExecute shows a toast and hides the
 * loader.
 */
package app.iptv.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.TvActivity;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class FavoriteChannelTask extends AsyncTask
{

    @Override
    public final Object doInBackground(Object params[])
    {
        XmlFetcher fetcher = new XmlFetcher();
        String url = (new StringBuilder()).append(activity.getResources().getString(R.string.api_url)).append("tv/fav/?channel_code=").append(channelCode).append("&user_loggedsession=").append(TvActivity.session).toString();
        String response = fetcher.fetchUrl(url);
        Log.e("XML", response);
        Document document = null;
        try
        {
            document = fetcher.parseXml(response);
        }
        catch (DOMException e)
        {
            // an unparsable response leaves the result unchanged
        }
        if (document != null)
        {
            // The last "favaction" element wins; with none, result[0] keeps the caller's value.
            NodeList nodes = document.getElementsByTagName("favaction");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element element = (Element) nodes.item(i);
                result[0] = fetcher.getTagText(element, "favresult");
            }

        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        Context context;
        String message;
        // Only the exact text "add" counts as added; any other value, including an unchanged
        // caller default, reports a removal.
        if (result[0].equals("add"))
        {
            context = activity.getApplicationContext();
            message = "Channel Added to Favorites";
        } else
        {
            context = activity.getApplicationContext();
            message = "Channel Removed from Favorites";
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        // The loader is hidden whichever message is shown.
        activity.loader.setVisibility(View.GONE);
    }

    public final String channelCode;
    public final TvActivity activity;
    /**
     * Owned by the caller, one slot; result[0] must be non-null by onPostExecute.
     */
    public final String result[];

    public FavoriteChannelTask(TvActivity tvactivity, String s, String as[])
    {
        activity = tvactivity;
        channelCode = s;
        result = as;
    }
}
