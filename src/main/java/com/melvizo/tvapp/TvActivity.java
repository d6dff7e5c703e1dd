/*
 * Builds the TV channel screen from saved user settings. It reads preferences to set the locale,
 * screen density and layout mode, then starts a background task to fill the category gallery and
 * channel grid. In tablet mode the screen runs full screen in landscape with a home menu, and in
 * phone mode it stays in portrait. Static fields such as language, session and instance hold state
 * that other classes can read. Back opens one of two home screens.
 */
package com.melvizo.tvapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.CategoryLoadTask2;
import app.iptv.ui.HomeMenu;
import app.iptv.ui.LocaleHelper;

import java.util.ArrayList;

import app.iptv.base.BaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TvActivity extends BaseActivity{

    public Button menuTvButton, menuXxxButton;
    public static String channelIcon = "hd-ch3";
    public static String channelName = "hd-ch3";
    /**
     * Set from channelName when the class loads, so it starts as "hd-ch3".
     */
    public static String channelCode = channelName;
    public static String language = "th";
    public static String session = "";
    public Boolean classicHome;
    static {
        // Loads the native library that backs getNativeKey; it runs once when the class is first
        // used.
        System.loadLibrary("keys");
    }
    public ProgressBar loader;
    public int loadState;
    public TextView noDataView;
    public Gallery categoryGallery;
    public GridView channelGrid;
    public static TvActivity instance = null;
    public Boolean extPlayer = false;
    public Boolean privateEnabled;
    public String xml;
    public String screenType = "phone";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the saved language is known when the locale is set, and
        // screenType is read before the tablet check below.
        loadPreferences();
        LocaleHelper.setLocale(getBaseContext(), language);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);
        // Title
        setTitle(R.string.menuCatTv);
        // Menu
        menuXxxButton = (Button) findViewById(R.id.btnMenuXxx);
        menuTvButton = (Button) findViewById(R.id.btnMenuTv);
        // screenType is "phone" unless the preference "screen" holds "tablet".
        if (screenType.equals("tablet")) {
            // Specific tablet
            // Do landscape
            this.getSupportActionBar().hide();
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            menuTvButton.requestFocus();
            HomeMenu homeMenu = new HomeMenu(this);
            homeMenu.bindViews();
            homeMenu.refreshSummary();
        } else {
            // No specific tablet
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        loader = (ProgressBar) findViewById(R.id.loader);
        noDataView = (TextView) findViewById(R.id.noData);
        // The loader is hidden here and shown again once the views are found, so it is visible
        // while the category task runs.
        loader.setVisibility(View.GONE);
        categoryGallery = (Gallery) findViewById(R.id.listCatTV);
        channelGrid = (GridView) findViewById(R.id.TVList);
        // Set before the task starts, so code that reads TvActivity.instance sees this screen.
        instance = this;
        loader.setVisibility(View.VISIBLE);

        ArrayList<String> urls = new ArrayList<String>();
        // Runs on the thread pool, so this task does not wait behind other AsyncTasks. The
        // activity itself is passed as the task parameter.
        new CategoryLoadTask2(TvActivity.this, urls).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    public static native String getNativeKey();

    @Override
    public final void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper must be in place before views inflate so the custom font
        // applies.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        final Configuration override = new Configuration(newBase.getResources().getConfiguration());
        // Read only after super.attachBaseContext, because preferences need an attached base
        // context. It defaults to 240 dpi when "screen_scale" is not set.
        override.densityDpi = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE).getInt("screen_scale", 240);
        applyOverrideConfiguration(override);

    }

    @Override
    public final void onBackPressed() {
        Intent main;
        // classicHome is set by loadPreferences; false opens HomeActivity and true opens
        // ShortcutsActivity.
        if(!classicHome){
            main = new Intent(this, HomeActivity.class);
        }else{
            main = new Intent(this, ShortcutsActivity.class);
        }
        startActivity(main);
        // finish removes this screen so Back does not return to it.
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reloads settings on each resume, so changes made on other screens take effect here.
        loadPreferences();
        if (screenType.equals("tablet")) {
            // Specific tablet
            if (!privateEnabled) {
                // Remove private
                menuXxxButton.setVisibility(View.GONE);
                // The flag is cleared before the menu is rebound, so each pending request rebuilds
                // the menu only once.
                if (HomeActivity.pendingMenuRefresh == true) {
                    HomeActivity.pendingMenuRefresh = false;
                    HomeMenu homeMenu = new HomeMenu(this);
                    homeMenu.bindViews();
                }
            } else {
                menuXxxButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns whether the given package is installed on the device.
     */
    public final boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // The call throws NameNotFoundException for an unknown package name, which is mapped
            // to false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final void loadPreferences() {
        // Defaults when a key is absent: language "th", empty session, private, classic home and
        // external player off, screen "phone".
        SharedPreferences sharedpreferences = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
        language = sharedpreferences.getString("languagesaved", "th");
        session = sharedpreferences.getString("Session", "");
        privateEnabled = sharedpreferences.getBoolean("private_enabled", false);

        this.classicHome = sharedpreferences.getBoolean("classichome", false);

        this.extPlayer = sharedpreferences.getBoolean("extplayer", false);
        this.screenType = sharedpreferences.getString("screen", "phone");
    }
}
