/*
 * Fetches the saved resume point for one series on a background thread, keyed by the series code
 * and the static session id. Each resume element is stored as a map in the caller's list. On the
 * UI thread, the first entry's fields are copied into SerieDetails, and the play button gets a
 * play or resume label. The button is then shown with a MultiClickListener in mode 3. A response
 * that fails to parse takes the logout path below instead.
 */
package app.iptv.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.SerieDetails;
import com.melvizo.tvapp.SeriesActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ResumeLoadTask extends AsyncTask {

    public final SerieDetails details;
    public final ArrayList list;

    public ResumeLoadTask(SerieDetails serieDetails, ArrayList arrayList) {
        super();
        this.details = serieDetails;
        this.list = arrayList;
    }

    @Override
    public Object doInBackground(Object[] params) {
        XmlFetcher xmlFetcher = new XmlFetcher();

        // get last resume position

        String url = this.details.getResources().getString(R.string.api_url) + "series/resume/?serie_code=" + this.details.serieCode + "&user_loggedsession=" + SerieDetails.sessionId;
        String result = xmlFetcher.fetchUrl(url);
        
        Log.e("XML", result);

        Document doc = null;
        try {
            doc = xmlFetcher.parseXml(result);
        } catch (DOMException unused) {
        }
        // without a parsable response, log out and go back to the main screen
        if (doc != null) {
            NodeList nodeList = doc.getElementsByTagName("resume");
            for (int i = 0; i < nodeList.getLength(); i++) {
                HashMap hashMap = new HashMap();
                Element e = (Element) nodeList.item(i);
                // serie_code comes from the details screen, not the response, so every entry
                // carries the series that was requested.
                hashMap.put("serie_code", this.details.serieCode);
                hashMap.put("season", xmlFetcher.getTagText(e, "season"));
                hashMap.put("episode", xmlFetcher.getTagText(e, "episode"));
                hashMap.put("episode_id", xmlFetcher.getTagText(e, "episode_id"));
                hashMap.put("last_position", xmlFetcher.getTagText(e, "last_position"));
                this.list.add(hashMap);
            }
        } else {
            // This runs inside doInBackground. HomeActivity.instance and SeriesActivity.instance
            // are null when those screens were never opened.
            SerieDetails target = this.details;
            Objects.requireNonNull(target);
            // The logout task is started on the thread pool and not awaited before MainActivity is
            // opened and the screens are finished.
            new SerieDetailsLogoutTask(target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target);
            Intent intent = new Intent(this.details.getApplicationContext(), MainActivity.class);
            this.details.startActivity(intent);
            this.details.finish();
            // Both static instances are null-checked before finish is called on them.
            if (HomeActivity.instance != null) HomeActivity.instance.finish();

            if (SeriesActivity.instance != null) SeriesActivity.instance.finish();

        }
        return null;
    }


    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        // An empty list, from a parse failure or a response without resume elements, leaves the
        // play button hidden or as it was.
        if (this.list.isEmpty()) {
            return;
        }
        // Only the first entry is used; any later entries are ignored.
        this.details.resumeSerieCode = (String) ((HashMap) this.list.get(0)).get("serie_code");
        this.details.resumeSeason = (String) ((HashMap) this.list.get(0)).get("season");
        this.details.resumeEpisode = (String) ((HashMap) this.list.get(0)).get("episode");
        this.details.resumeEpisodeId = (String) ((HashMap) this.list.get(0)).get("episode_id");
        this.details.resumePosition = (String) ((HashMap) this.list.get(0)).get("last_position");

        // select the proper button based on if there is resume or not
        if (this.details.resumeSeason.equals("1") && this.details.resumeEpisode.equals("1") && this.details.resumePosition.equals("0")) {
            this.details.playButton.setText(this.details.getString(R.string.play_button));
        } else {
            this.details.playButton.setText(this.details.getString(R.string.play_resume_button));
        }

        // show the play button
        this.details.playButton.setVisibility(View.VISIBLE);
        this.details.playButton.setOnClickListener(new MultiClickListener(this, 3));
    }

}
