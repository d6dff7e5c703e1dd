/*
 * Reports a playback position for MovieDetails.movieCode to the server off the main thread. One
 * listener request goes to the xxx or the vod path, chosen by the is_xxx extra. When is_serie is
 * set, a second request also records the season, episode and position. The replies are only
 * logged, and onPostExecute adds nothing beyond the superclass call.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.MovieDetails;
import com.uptv.v3.R;

public final class ListenerPingTask extends AsyncTask {

    public final MovieDetails details;
    public final String position;

    public ListenerPingTask(MovieDetails details, String position) {
        this.details = details;
        this.position = position;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        StringBuilder sb = new StringBuilder();
        // The vod URL is always built, even when is_xxx replaces it. For position "1200" it ends
        // with "movie_lastposition=1200&user_loggedsession=" followed by the session.
        sb.append(this.details.getResources().getString(R.string.api_url));
        sb.append("vod/listener/?movie_code=");
        sb.append(this.details.movieCode);
        sb.append("&movie_lastposition=");
        sb.append(this.position);
        sb.append("&user_loggedsession=");
        sb.append(MovieDetails.session);
        // getExtras() is called on the launching intent with no null check, so MovieDetails must
        // have been started with extras. Both the is_xxx and is_serie flags default to false.
        String xmlResponse = fetcher.fetchUrl(this.details.getIntent().getExtras().getBoolean("is_xxx", false) ? this.details.getResources().getString(R.string.api_url) + "xxx/listener/?movie_code=" + this.details.movieCode + "&movie_lastposition=" + this.position + "&user_loggedsession=" + MovieDetails.session : sb.toString());
        Log.e("XML", xmlResponse);
        if (this.details.getIntent().getExtras().getBoolean("is_serie", false)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(this.details.getResources().getString(R.string.api_url));
            sb2.append("series/listener/?serie_code=");
            sb2.append(this.details.movieCode);
            sb2.append("&serie_season=");
            // A missing season or episode extra is sent as the literal "na".
            sb2.append(this.details.getIntent().getExtras().getString("serie_season", "na"));
            sb2.append("&serie_episode=");
            sb2.append(this.details.getIntent().getExtras().getString("serie_episode", "na"));
            sb2.append("&episode_lastposition=");
            sb2.append(this.position);
            sb2.append("&user_loggedsession=");
            sb2.append(MovieDetails.session);
            String urlStr = sb2.toString();
            // A separate XmlFetcher sends the series request after the first request has returned,
            // so the two calls run one after the other.
            String xmlResponse2 = new XmlFetcher().fetchUrl(urlStr);
            Log.e("xmlurllistenerserie", xmlResponse2);
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
    }
}
