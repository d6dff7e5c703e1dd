/*
 * Downloads the version XML named by the version_url resource, then on the UI thread starts a
 * rotating background and either offers an update or moves on to login. The background phase
 * writes the latest version and changelog into slot 0 of the caller's arrays and fills the
 * background and poster URL arrays by element position; onPostExecute reads them back. The
 * rotation is scheduled on the activity's timer whichever branch follows. HomeActivity.startupFlag
 * is set false when an update is offered and true otherwise.
 */
package app.iptv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MainActivity;
import com.uptv.v3.R;

import java.io.IOException;
import java.net.URL;
import java.util.TimerTask;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class UpdateCheckTask extends AsyncTask {
    public static final int DEFAULT_INDEX = 0;
    public final MainActivity activity;
    public final String[] versions, changelogs;
    /**
     * Each bg or poster element writes the slot at its own position, so these arrays must be at
     * least as long as the count of such elements.
     */
    public final URL[] backgroundUrls, posterUrls;
    public UpdateCheckTask(
            MainActivity activity, String[] versions, String[] changelogs,
            URL[] backgroundUrls, URL[] posterUrls) {
        this.activity = activity;
        this.versions = versions;
        this.changelogs = changelogs;
        this.backgroundUrls = backgroundUrls;
        this.posterUrls = posterUrls;
    }
    @Override
    public final Object doInBackground(Object[] urls) {
        //check version
        XmlFetcher xmlFetcher = new XmlFetcher();
        String updateXml = xmlFetcher.fetchUrl(activity.getResources().getString(R.string.version_url));
        Log.e("XML", updateXml);
        Document versionDoc = null;
        try {
            versionDoc = xmlFetcher.parseXml(updateXml);
        } catch (DOMException ignored) {
        }

        if (versionDoc != null) {
            NodeList apps = versionDoc.getElementsByTagName("app");
            // With several app elements, the last one's version and changelog win.
            for (int i = 0; i < apps.getLength(); i++) {
                Element e = (Element) apps.item(i);
                versions[DEFAULT_INDEX] = xmlFetcher.getTagText(e, "last_version");
                changelogs[DEFAULT_INDEX] = xmlFetcher.getTagText(e, "changelog");
            }
            NodeList appsB = versionDoc.getElementsByTagName("bg");
            for (int i = 0; i < appsB.getLength(); i++) {
                Node e = (Element) appsB.item(i);
                Log.d("background", e.getTextContent());
                URL url = null;
                try {
                    // Text that is not a valid URL throws MalformedURLException, which is an
                    // IOException, so that slot stays null and the loop goes on.
                    url = new URL(e.getTextContent());
                    backgroundUrls[i] = url;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            NodeList appsP = versionDoc.getElementsByTagName("poster");
            for (int i = 0; i < appsP.getLength(); i++) {
                Node e = (Element) appsP.item(i);
                Log.d("background", e.getTextContent());
                URL url;
                try {
                    url = new URL(e.getTextContent());
                    posterUrls[i] = url;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        long meVersion = MainActivity.appVersion,
                cversion = Long.parseLong(versions[DEFAULT_INDEX]);
        // A one-element array lets the rotation task hold a counter by reference, starting at 0.
        int[] backgroundCounter = {0};
        Log.d("imagecount", String.valueOf(backgroundUrls.length));
        activity.progressBar.setVisibility(View.GONE);
        activity.buttonLayout.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        ImageRotationTask rotationTask = new ImageRotationTask(this, backgroundUrls, backgroundCounter);
        TimerTask posterRefresher = new PosterRefresher(handler, rotationTask);
        // The Handler was created on this UI thread, so each poster refresh posts the rotation
        // back to it, first after 50 ms and then every 5000 ms.
        activity.timer.scheduleAtFixedRate(posterRefresher, 50, 5000);
        // For example, appVersion 11 against last_version "12" offers the update; an equal or
        // higher installed version takes the login path.
        if (meVersion < cversion) {
            HomeActivity.startupFlag =  false;
            activity.buttonLayout.setVisibility(View.VISIBLE);
            // Changelog entries separated by | become HTML line breaks.
            String html = changelogs[DEFAULT_INDEX].replace("|", "<br>");
            String preDialog = new StringBuilder("<font color='#ffffff'><b>")
                    .append(activity.getResources().getString(R.string.new_version_title)).append("</b><br><br>")
                    .append(activity.getResources().getString(R.string.new_version_text)).append(html).append("</font>")
                    .toString();
            Spanned spannedDialog = Html.fromHtml(preDialog);
            // Turning the Spanned into a String keeps the <br> breaks as newlines but drops the
            // bold and colour spans.
            String dialogText = spannedDialog.toString();
            AlertDialog.Builder dBuilder = new AlertDialog.Builder(activity);
            dBuilder.setMessage(dialogText);
            dBuilder.setNegativeButton(Html.fromHtml("<font color='#ffffff'>" + activity.getResources().getString(R.string.generic_no) + "</font>"), new DialogClickListener5(this, 1));
            dBuilder.setPositiveButton(Html.fromHtml("<font color='#ffffff'>" + activity.getResources().getString(R.string.generic_ok) + "</font>"), new DialogClickListener2(this, 1));
            AlertDialog dialog = dBuilder.create();
            dialog.show();
            // The buttons are fetched after show because AlertDialog creates them only when the
            // dialog is shown.
            Button no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE),
                    yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            no.setBackgroundColor(Color.parseColor("#333333"));
            no.setFocusable(true);
            yes.setBackgroundColor(Color.parseColor("#333333"));
            yes.setFocusable(true);
            no.setOnFocusChangeListener(new BackgroundFocusListener(no, 2));
            yes.setOnFocusChangeListener(new FocusHighlightListener5(yes, 2));
        } else {
            HomeActivity.startupFlag = true;
            // Without manualLogin, the task logs in at once; otherwise it leaves the buttons
            // visible and puts focus on the login button.
            if (!activity.manualLogin){
                activity.login();
            } else {
                activity.buttonLayout.setVisibility(View.VISIBLE);
                activity.loginButton.requestFocus();
            }
        }
    }

}
