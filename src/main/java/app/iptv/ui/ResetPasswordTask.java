/*
 * Requests a password reset. The background step builds a resetpass URL from the api_xml_url
 * resource, the app version, the user id and the contact, then fetches the XML and keeps the
 * result text of resetpass elements in resultHolder[0]. On the UI thread, a result of ok shows
 * SUCCESS and finishes the activity; any other value is shown in txtErr.
 */
package app.iptv.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.ForgetPassActivity;
import com.melvizo.tvapp.MainActivity;
import com.uptv.v3.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ResetPasswordTask extends AsyncTask {
    public final ForgetPassActivity activity;
    public final String contact;
    public final String userId;
    public final String[] resultHolder;

    public ResetPasswordTask(ForgetPassActivity forgetPassActivity, String userId, String contact, String[] resultHolder) {
        this.activity = forgetPassActivity;
        this.userId = userId;
        this.contact = contact;
        this.resultHolder = resultHolder;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        ForgetPassActivity forgetPassActivity = this.activity;
        // Both user fields pass through Uri.encode, so an address such as a+b@c becomes a%2Bb%40c.
        String url = new StringBuilder().append(forgetPassActivity.getResources().getString(R.string.api_xml_url)).append("/new/user/resetpass/?appversion=").append(MainActivity.appVersion).append("&userid=").append(Uri.encode(this.userId)).append("&contact=").append(Uri.encode(this.contact)).toString();
        // Logs the full request URL, with user id and contact, at error level under the tag
        // xmlreg.
        Log.e("xmlreg", url);
        XmlFetcher xmlFetcher = new XmlFetcher();
        String xml = xmlFetcher.fetchUrl(url);
        Document document = null;
        try {
            document = xmlFetcher.parseXml(xml);
        } catch (DOMException e) {
        }
        if (document != null) {
            NodeList nodes = document.getElementsByTagName("resetpass");
            for (int i = 0; i < nodes.getLength(); i++) {
                // Each matching element overwrites index 0, so the last element's result wins.
                this.resultHolder[0] = xmlFetcher.getTagText((Element) nodes.item(i), "result");
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        ForgetPassActivity forgetPassActivity = this.activity;
        // Comparing from the literal side keeps a null result, left by a failed fetch or parse, on
        // the error path.
        if ("ok".equals(this.resultHolder[0])) {
            Toast.makeText(forgetPassActivity.getApplicationContext(), "SUCCESS", Toast.LENGTH_LONG).show();
            forgetPassActivity.finish();
            return;
        }
        forgetPassActivity.txtErr.setText(this.resultHolder[0]);
        forgetPassActivity.txtErr.setVisibility(View.VISIBLE);
    }
}
