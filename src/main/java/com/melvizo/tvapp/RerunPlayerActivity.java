/*
 * Plays a rerun channel fullscreen in a VideoView with media controls. It reads the channel code
 * from the "LASTCHANNEL" extra, records it in HomeActivity.lastChannel, shows the loader and
 * starts RerunStreamTask to fetch and play the stream. Private channels, whose code contains
 * "xxx-", open PinActivity instead unless private mode is already on. The task runs on the
 * thread-pool executor, so it does not wait behind serial AsyncTasks.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.uptv.v3.R;

import app.iptv.ui.RerunStreamTask;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RerunPlayerActivity extends Activity {

    public VideoView videoView;
    public MediaController mediaController;
    public ProgressBar loader;
    public String lastChannel;
    public Boolean privateEnabled = false;
    public static String session = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", 0);
        settings.getString("languagesaved", "th");
        session = settings.getString("Session", "");
        privateEnabled = settings.getBoolean("private_enabled", false);

        super.onCreate(savedInstanceState);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_rerun_player);


        videoView = (VideoView)findViewById(R.id.videoView);
        loader = (ProgressBar)findViewById(R.id.loader);

        // Passing false for useFastForward leaves out the fast-forward and rewind buttons.
        mediaController = new MediaController(this,false);
        mediaController.setAnchorView(videoView);

        videoView.setMediaController(mediaController);

        // The extra must be present, because contains is called on this value below.
        String channelCode = getIntent().getStringExtra("LASTCHANNEL");

        // Stops anything the view was playing before the new stream is prepared.
        videoView.stopPlayback();

        // Written before the PIN check, so the channel is recorded even when PinActivity opens
        // instead of playback.
        HomeActivity.lastChannel = channelCode;

        loader.setVisibility(View.VISIBLE);
        // Built in every case but executed only when no PIN is needed; in the PIN case this player
        // stays behind PinActivity with its loader showing.
        RerunStreamTask rerunStreamTask = new RerunStreamTask(this, channelCode);
        // Private channels need the PIN first unless private mode is already enabled
        if(channelCode.contains("xxx-")) {
            if( ! privateEnabled ) {
                // The "from" extra carries "tv" to PinActivity along with the launch.
                Intent myIntent = new Intent(this, PinActivity.class);
                myIntent.putExtra("from", "tv");
                startActivity(myIntent);
            } else {
                rerunStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
            }
        } else {
            rerunStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        final Context context = CalligraphyContextWrapper.wrap(base);
        super.attachBaseContext(context);

        final Configuration configuration = new Configuration(base.getResources().getConfiguration());
        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", 0);
        // The stored "screen_scale", or 240 when unset, becomes this activity's density before the
        // layout is inflated.
        configuration.densityDpi = settings.getInt("screen_scale", 240);
        applyOverrideConfiguration(configuration);
    }
}
