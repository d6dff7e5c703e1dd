/*
 * Fetches the stream for a rerun in the background and starts it on the owning player screen.
 * doInBackground builds a play_v3 request from the LASTCHANNEL and start_time extras and the
 * static session id. It fetches the request with HttpClient and stores the reply in both
 * resultHolder[0] and owner.Response_xml. onPostExecute then runs on the UI thread: it sets the
 * title from the title_name_tha extra and takes the first clear_url value. It gives that URL to
 * the video view along with its prepared, completion and error listeners.
 */
package com.melvizo.tvapp;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.uptv.v3.R;

import app.iptv.ui.CompletionListener;
import app.iptv.ui.PlaybackErrorListener;
import app.iptv.ui.PlayerPreparedListener;

import app.iptv.log.ApiLogger;
import app.iptv.net.HttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StreamUrlLoader extends AsyncTask<Void, Void, String> {
    /**
     * The holder is a one-slot output array that the caller passes in.
     */
    private final RerunPlayerActivity2 owner; private final String[] resultHolder;
    public StreamUrlLoader(RerunPlayerActivity2 owner,String[] resultHolder) {
        this.owner = owner; this.resultHolder = resultHolder;
    }
    
    @Override
    protected String doInBackground(Void... voids) {
	      String channelCode = owner.getIntent().getStringExtra("LASTCHANNEL");
	      String urlString = owner.getResources().getString(R.string.api_url) +
           "tv/ch/play_v3/?rerun=1&start_time=" + owner.getIntent().getStringExtra("start_time") +
           "&duration=10800&q=auto&c=" + channelCode +
           "&user_loggedsession="+RerunPlayerActivity2.sessionid;
	      // the session token is masked before logging
	      Log.e("callurl",urlString.replace("&user_loggedsession="+RerunPlayerActivity2.sessionid, "&user_loggedsession=***"));
	      resultHolder[0] = HttpClient.getInstance().fetch(urlString);
	      ApiLogger.log(new StringBuilder("result---"), resultHolder[0], "result");
	      // Written on the worker thread and read in onPostExecute, which AsyncTask runs only
	      // after this method returns.
	      owner.Response_xml = resultHolder[0];
	      return resultHolder[0];
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		owner.title.setText(owner.getIntent().getStringExtra("title_name_tha"));

		// Non-greedy, so only the first clear_url element is taken. Since . does not cross line
		// breaks, the URL must be on one line. Without a reply or a match nothing is played.
		String regex = "<clear_url>(.+?)</clear_url>";
		Pattern finderPattern = Pattern.compile(regex);
		Matcher regexMatcher = finderPattern.matcher(owner.Response_xml == null ? "" : owner.Response_xml);
		if (!regexMatcher.find()) return;
		String furl = regexMatcher.group(1);
		Log.e("furl",furl);
		
		owner.videoView.setVideoURI(Uri.parse(furl));
		owner.loaded=false;
		owner.videoView.setOnPreparedListener(new PlayerPreparedListener(owner, 0));
	    owner.videoView.setOnCompletionListener(new CompletionListener(owner, 0));
	    owner.videoView.setOnErrorListener(new PlaybackErrorListener(owner, 0));
	}
}
