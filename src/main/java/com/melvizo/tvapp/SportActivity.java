/*
 * Shows the sport schedule. It reads saved preferences, sets the locale, and lays out either a
 * full-screen landscape tablet view with the HomeMenu bar or a portrait phone view. It then shows
 * the progress bar and starts SportScheduleTask2 on the thread pool. Back returns to
 * ShortcutsActivity or HomeActivity depending on the classic-home preference, and resuming on a
 * tablet updates the private menu button.
 */
package com.melvizo.tvapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.FocusHighlightListener2;
import app.iptv.ui.HomeMenu;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.SportScheduleTask2;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import app.iptv.base.BaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SportActivity extends BaseActivity {

    public HListView channelList;
    public ProgressBar progressBar;
    public TextView noLiveText;
    public Button menuButton;
    public Button sportButton;
    public static String language = "th";
    public static String session = "";
    /**
     * These static fields are shared with other code; each starts as "hd-ch3" until something
     * assigns it.
     */
    public static String channelCode = "hd-ch3";
    public static String channelIcon = "hd-ch3";
    public static String matchTitle = "hd-ch3";
    public Boolean classicHome =true;


    public Boolean privateEnabled = false;
    public Boolean extPlayer = false;

    public String screenType = "phone";


    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));

        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        SharedPreferences sharedPref;
        sharedPref = getSharedPreferences("ihdfiveUserInfo", 0);
        // Same density override as the other screens: the saved "screen_scale", or 240 when none
        // is stored.
        configuration.densityDpi = sharedPref.getInt("screen_scale", 240);
        applyOverrideConfiguration(configuration);


    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must come before setLocale and the layout branch, which read language and screenType.
        loadPreferences();
        LocaleHelper.setLocale(getBaseContext(), language);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sport);

        setTitle(R.string.menuCatSport);
        menuButton = (Button) findViewById(R.id.btnMenuXxx);
        sportButton = (Button) findViewById(R.id.btnMenuSport);



        if(screenType.equals("tablet")) {
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);


            // Gives the sport menu button initial focus, so remote navigation starts on the
            // current section.
            sportButton.requestFocus();

            HomeMenu hm = new HomeMenu(this);
            hm.bindViews();
            // On this screen the summary is also refreshed, whereas the shortcuts screen only
            // binds the views.
            hm.refreshSummary();

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }



        channelList = (HListView) findViewById(R.id.ListSPL);
        progressBar=(ProgressBar)findViewById(R.id.loaders);
        noLiveText=(TextView)findViewById(R.id.noLive);

        Resources appResources = getResources();
        Drawable mDrawable = appResources.getDrawable(R.drawable.selector);
        // The selector drawable and code 4 go to the focus listener, which changes the list's look
        // when it gains or loses focus.
        channelList.setOnFocusChangeListener(new FocusHighlightListener2(this, mDrawable, 4));


        // Sets the app-wide Calligraphy default font from the "font" string resource. The layout
        // above is already inflated, so this applies only to views inflated afterwards.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/"+getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build());

        progressBar.setVisibility(View.VISIBLE);

        ArrayList<Object> obcolSport = new ArrayList<Object>();
        // The empty list is handed to the task to fill. The progress bar shown just before stays
        // visible until something hides it.
        new SportScheduleTask2( SportActivity.this, obcolSport).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }



    @Override
    public final void onBackPressed()
    {

        Intent goto1;
        if(classicHome) {
            goto1 = new Intent(this, ShortcutsActivity.class);
        } else {
            goto1 = new Intent(this, HomeActivity.class);
        }
        startActivity(goto1);

        // Finishing keeps this screen off the back stack, beneath the home screen it just opened.
        finish();

    }



    @Override
    public final void onResume() {

        super.onResume();
        loadPreferences();

            if(screenType.equals("tablet")) {
                if (!privateEnabled) {
                    menuButton.setVisibility(View.GONE);
                    // The pending-refresh flag on HomeActivity is static. Clearing it before
                    // rebinding means the menu is rebuilt once per request, and only while private
                    // mode is off.
                    if(HomeActivity.pendingMenuRefresh) {
                        HomeActivity.pendingMenuRefresh = false;
                        HomeMenu hm = new HomeMenu(this);
                        hm.bindViews();
                    }
                } else {
                    menuButton.setVisibility(View.VISIBLE);
                }

            }

    }



    /**
     * Returns true when the package manager finds the named package, and false when it throws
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

    public final void loadPreferences() {
        SharedPreferences prefs = getSharedPreferences("ihdfiveUserInfo", MODE_PRIVATE);
        SportActivity.language = prefs.getString("languagesaved", "th");

        SportActivity.session = prefs.getString("Session", "");

        privateEnabled = prefs.getBoolean("private_enabled", false);

        classicHome = prefs.getBoolean("classichome", false);

        extPlayer = prefs.getBoolean("extplayer", false);

        screenType = prefs .getString("screen", "phone");

    }


    public static native String getNativeKey();

    static {
        // Runs once when the class loads. If the "keys" library cannot be found, this throws
        // UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("keys");
    }


}
