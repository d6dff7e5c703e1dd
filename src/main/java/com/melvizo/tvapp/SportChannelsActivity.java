/*
 * Lets the user pick one of two channels for a match. onCreate reads preferences and loads the
 * icons from the CHANNELICON1 and CHANNELICON2 extras into two image buttons. click1 and click2
 * read the matching channel extra and then take one of two routes. Normally they open
 * TvExoPlayerActivityNative and finish. When the external-player preference is on, they pass the
 * channel and match title to launchMatch, which sends private channels through the PIN screen
 * before starting ChannelStreamTask.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.uptv.v3.R;

import app.iptv.ui.ChannelStreamTask;
import app.iptv.ui.ImageLoader;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SportChannelsActivity extends Activity {


    public ImageButton channelButton1;
    public ImageButton channelButton2;

    public ImageLoader iconLoader1;
    public ImageLoader iconLoader2;

    public String channelIcon1;
    public String channelIcon2;


    public Boolean privateEnabled = false;
    /**
     * Static; overwritten from the "Session" preference on each onCreate.
     */
    public static String session = "";
    public Boolean extPlayer = false;


    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));

        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        SharedPreferences sharedPref;
        sharedPref = getSharedPreferences("ihdfiveUserInfo", 0);
        configuration.densityDpi = sharedPref.getInt("screen_scale", 240);
        applyOverrideConfiguration(configuration);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Preferences are read before super.onCreate. Only session, privateEnabled and extPlayer
        // keep the values read here.
        SharedPreferences prefs = getSharedPreferences("ihdfiveUserInfo", MODE_PRIVATE);
        prefs.getString("languagesaved", "th");
        session = prefs .getString("Session", "");
        privateEnabled = prefs.getBoolean("private_enabled", false);
        prefs.getBoolean("classichome", false);
        extPlayer = prefs.getBoolean("extplayer", false);


        super.onCreate(savedInstanceState);


        // Sets the Calligraphy default font before setContentView, so the views inflated on the
        // following lines pick it up.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/"+getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build());



        setContentView(R.layout.activity_sport_channels);

        channelButton1 = (ImageButton) findViewById(R.id.imageButton);
        channelButton2 = (ImageButton) findViewById(R.id.imageButton2);

        FrameLayout frame1 = (FrameLayout) findViewById(R.id.channel1);
        FrameLayout frame2 = (FrameLayout) findViewById(R.id.channel2);


        // Each button has its own ImageLoader. The icon strings come straight from the intent and
        // go to displayImage unchanged, so a missing extra passes null.
        iconLoader1 = new ImageLoader(this);
        channelIcon1 = getIntent().getStringExtra("CHANNELICON1");
        iconLoader1.displayImage(channelIcon1, channelButton1);

        iconLoader2 = new ImageLoader(this);
        channelIcon2 = getIntent().getStringExtra("CHANNELICON2");
        iconLoader2.displayImage(channelIcon2, channelButton2);

    }




    public void click1(View view) {
        String ch1 = getIntent().getStringExtra("match_channel1");
        String title = getIntent().getStringExtra("match_title");

        // With extPlayer set, the choice goes through launchMatch. Otherwise the built-in player
        // receives the channel code and its icon, and this screen finishes so Back skips it.
        if(extPlayer) {
            launchMatch(ch1, title);
        } else {
            Intent a = new Intent(getApplicationContext(), TvExoPlayerActivityNative.class);
            a.putExtra("LASTCHANNEL", ch1);
            a.putExtra("LASTCHANNELICON", channelIcon1);

            startActivity(a);
            finish();
        }

    }

    /**
     * Same flow as click1, using the second channel and icon.
     */
    public void click2(View view) {
        String ch2 = getIntent().getStringExtra("match_channel2");
        String title = getIntent().getStringExtra("match_title");

        if(extPlayer) {
            launchMatch(ch2, title);
        } else {
            Intent a = new Intent(getApplicationContext(), TvExoPlayerActivityNative.class);
            a.putExtra("LASTCHANNEL", ch2);
            a.putExtra("LASTCHANNELICON", channelIcon2);
            startActivity(a);
            finish();
        }

    }

    public final void launchMatch(String channelCode, String title) {
        String[] xmlStringReturn = {""};
        // lastChannel is set before the PIN check, so it changes even when the PIN screen is shown
        // instead. A missing channel extra makes channelCode null, and contains below throws
        // NullPointerException.
        HomeActivity.lastChannel = channelCode;
        // A new task is built on every call, because an AsyncTask can run only once. It is created
        // even when the PIN screen opens instead, and in that case it never runs.
        AsyncTask channelStreamer = new ChannelStreamTask( SportChannelsActivity.this, channelCode, xmlStringReturn, title);


        // private channels need the PIN unless private mode is already enabled
        if(channelCode.contains("xxx-")) {

            // Example: a code containing "xxx-" with private mode off opens PinActivity with
            // "from" set to "tv", and no stream starts. A code without that marker, such as
            // "hd-ch3", streams at once.
            if(!privateEnabled) {
                Intent pinInt = new Intent(this, PinActivity.class);
                String pinOrigin = "tv";
                pinInt.putExtra("from", pinOrigin);
                startActivity(pinInt);
            }else{
                channelStreamer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
            }
        } else {
            channelStreamer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
    }



    /**
     * Same check as in SportActivity: true if getPackageInfo finds the package, false on
     * NameNotFoundException.
     */
    public final boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static native String getNativeKey();

    static {
        // Runs when this class initialises, separately from the identical block in SportActivity.
        // An absent library throws UnsatisfiedLinkError.
        System.loadLibrary("keys");
    }

}
