/*
 * Shows a YouTube trailer full screen without a title bar, given the "movie_youtubeid" intent
 * extra: the value "na" or "NA" shows a "No Trailer" toast and closes the screen, and any other
 * value is handed with this activity to a background task.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.uptv.v3.R;

import app.iptv.ui.TrailerUrlTask;

public class TrailerActivity extends Activity  {

    public VideoViewCustom videoView;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-bar feature must be requested before setContentView, or the framework rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_trailer);

        videoView = (VideoViewCustom) findViewById(R.id.videoView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar3);

        final String idYoutube = getIntent().getStringExtra("movie_youtubeid");
        // Only these two spellings mean there is no trailer; a value such as "Na" still goes to
        // the task.
        if (idYoutube.equals("na") || idYoutube.equals("NA")) {
            // No youtube available
            Toast.makeText(TrailerActivity.this, "No Trailer", Toast.LENGTH_LONG).show();
            // Closes the screen at once, so the toast stays on display over the previous activity.
            finish();
        } else {
            // Find video
            String[] result = new String[1];
            String[] title = new String[1];

            new TrailerUrlTask(this, idYoutube, title, result).execute();
        }
    }

}
