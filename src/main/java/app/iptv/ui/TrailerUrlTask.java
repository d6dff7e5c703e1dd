/*
 * Asks the backend for a trailer's playable address by video id on a background thread and stores
 * the raw response in both one-element arrays shared with the caller. On the UI thread, it
 * extracts the first url element with a regular expression. That address is passed to the
 * activity's video view along with prepared, completion and error listeners.
 */
package app.iptv.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.melvizo.tvapp.TrailerActivity;
import com.uptv.v3.R;

import app.iptv.net.HttpClient;

import app.iptv.log.ApiLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrailerUrlTask extends AsyncTask<Void, Void, String> {

    public final TrailerActivity activity;
    public final String videoId;
    public final String[] fetchedResult;
    public final String[] resultOut;

    public TrailerUrlTask(TrailerActivity trailerActivity, String videoId, String[] fetchedResult, String[] resultOut) {
        super();
        this.activity = trailerActivity;
        this.videoId = videoId;
        this.fetchedResult = fetchedResult;
        this.resultOut = resultOut;
    }

    @Override
    public String doInBackground(Void... voidArr) {

        // ask the backend for the trailer's playable url

        String callurl = this.activity.getResources().getString(R.string.backend_url) + "/backend/youtube_filescrape/result.php?type=Download&videoid=" + videoId;

        Log.e("callurl", callurl);
        String[] strArr = this.fetchedResult;
        // fetchedResult[0] is written first and resultOut[0] then receives the same string, so the
        // caller can read the response through either array.
        strArr[0] = HttpClient.getInstance().fetch(callurl);

        // The response is logged through ApiLogger with the "result---" prefix and the tag result.
        ApiLogger.log(new StringBuilder().append("result---"), this.fetchedResult[0], "result");
        String[] strArr2 = this.resultOut;

        String res = this.fetchedResult[0];
        strArr2[0] = res;
        return res;
    }

    @Override
    public void onPostExecute(String str) {
        super.onPostExecute(str);

        // we do some manipulation of regexp to finally get the url string from xml
        Pattern p = Pattern.compile("<url>(.+?)</url>");
        Matcher m = p.matcher(resultOut[0]);
        // Without a match, the method returns and the video view is left untouched.
        if (!m.find()) {
            return;
        }
        String url = m.group(1);

        // send the url to the player for playback
        TrailerActivity trailerActivity = this.activity;
        // The listeners are attached after the URI is set, all on the same video view.
        trailerActivity.videoView.setVideoURI(Uri.parse(url));
        trailerActivity.videoView.setOnPreparedListener(new TrailerPreparedListener(trailerActivity));
        trailerActivity.videoView.setOnCompletionListener(new TrailerCompletionListener(trailerActivity));
        trailerActivity.videoView.setOnErrorListener(new TrailerErrorListener(trailerActivity));
    }

}
