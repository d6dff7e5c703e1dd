/*
 * Lists series categories. onCreate reads the stored settings, applies the language, picks the
 * tablet or phone layout, and starts SeriesCategoryTask with the loader showing. onResume re-reads
 * the settings and handles the tablet menu. Back always opens a home screen chosen by the
 * "classichome" setting and finishes this one.
 */
package com.melvizo.tvapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

import app.iptv.ui.HomeMenu;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.SeriesCategoryTask;

import java.util.ArrayList;
import java.util.HashMap;

import app.iptv.base.BaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SeriesActivity extends BaseActivity {

    public Button menuButton;
    public String xml;
    /**
     * The true default never counts, because loadPreferences replaces it (falling back to false)
     * before anything reads it.
     */
    public Boolean isClassicHome = true;
    public Boolean isPrivate = false;
    /**
     * Set in onCreate to the most recently created screen.
     */
    public static SeriesActivity instance;
    public static String languageCode = "th";

    public static String sessionId = "";

    public String screenType = "phone";
    public Button seriesMenuButton;
    public int pageIndex;
    public Gallery categoryGallery;
    public GridView seriesGrid;
    public TextView noDataView;
    public ProgressBar loader;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        loadPreferences();

        LocaleHelper.setLocale(getBaseContext(), languageCode);

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_series);
        this.setTitle(R.string.menuCatSeries);


        if (screenType.equals("tablet")) {
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Tablets are held in landscape and follow the sensor between its two directions;
            // phones are locked to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            HomeMenu hm = new HomeMenu(this);
            hm.bindViews();
            hm.refreshSummary();

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }



        this.categoryGallery = (Gallery) findViewById(R.id.listCatSeries);
        this.seriesGrid = (GridView) findViewById(R.id.SeriesList);

        loader = (ProgressBar) findViewById(R.id.loader);
        noDataView = (TextView) findViewById(R.id.noData);

        loader.setVisibility(View.GONE);


        menuButton = (Button) findViewById(R.id.btnMenuXxx);
        seriesMenuButton = (Button) findViewById(R.id.btnMenuSeries);

        this.instance = this;


        loader.setVisibility(ProgressBar.VISIBLE);
        ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
        // The serial executor makes the category load wait behind any other serially run
        // AsyncTask.
        new SeriesCategoryTask(this, itemList).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

        Configuration cfg = new Configuration(newBase.getResources().getConfiguration());

        SharedPreferences sp = this.getSharedPreferences("ihdfiveUserInfo", 0);
        cfg.densityDpi = sp.getInt("screen_scale", 240);

        applyOverrideConfiguration(cfg);
    }


    @Override
    public final void onBackPressed() {
        // Back does not return to the screen below. Classic home opens ShortcutsActivity and
        // otherwise HomeActivity, and finish() removes this screen.
        if (isClassicHome) {
            Intent homeIntent = new Intent(this, ShortcutsActivity.class);
            startActivity(homeIntent);
            finish();
        } else {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            startActivity(homeIntent);
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        loadPreferences();

        if (screenType.equals("tablet")) {
            if (isPrivate == false) {
                menuButton.setVisibility(View.GONE);

                // Cleared before rebinding, so a pending refresh is handled once.
                if (HomeActivity.pendingMenuRefresh == true) {
                    HomeActivity.pendingMenuRefresh = false;
                    HomeMenu homeMenu = new HomeMenu(this);
                    homeMenu.bindViews();
                }


            } else {
                menuButton.setVisibility(View.VISIBLE);
            }

            // The series menu entry regains focus on every tablet resume.
            seriesMenuButton.requestFocus();
        }
    }

    /**
     * Unset keys give "th", "", false, false and "phone".
     */
    public final void loadPreferences() {
        SharedPreferences sp = this.getSharedPreferences("ihdfiveUserInfo", 0);

        this.languageCode = sp.getString("languagesaved", "th");
        this.sessionId = sp.getString("Session", "");
        this.isPrivate = sp.getBoolean("private_enabled",false);
        this.isClassicHome = sp.getBoolean("classichome",false);

        sp.getBoolean("extplayer",false);


        this.screenType = sp.getString("screen", "phone");
    }
}
