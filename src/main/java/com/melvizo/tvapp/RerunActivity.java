/*
 * Rerun browser with a category gallery and a grid that RerunLoadTask fills. onCreate reads
 * preferences, applies the locale and picks a tablet layout (fullscreen landscape with side menu)
 * or a phone layout (portrait). It then shows the loader and starts the task. A static instance
 * points to the most recently created activity so other classes can reach its views. On tablets,
 * onResume shows or hides the private-channel menu button from "private_enabled" and rebuilds the
 * side menu once when HomeActivity.pendingMenuRefresh is set.
 */
package com.melvizo.tvapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.HomeMenu;
import app.iptv.ui.RerunLoadTask;
import app.iptv.ui.LocaleHelper;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RerunActivity extends AppCompatActivity {

    /**
     * Set in onCreate and never cleared here, so it keeps pointing at the last created instance
     * even after that activity finishes.
     */
    public static RerunActivity instance = null;
    public Gallery categoryGallery;
    public GridView rerunGrid;
    public int selectedIndex;
    public ProgressBar loader;
    public TextView noDataView;

    public String xml;
    public Button btnMenuRerun;

    public static String session = "";
    public static String language = "th";
    public String screen = "phone";
    public Boolean privateEnabled = false;
    /**
     * Replaced in loadPreferences by the stored value, default false.
     */
    public Boolean classicHome = true;
    public Button mChannelMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before setLocale and the screen check, since both use the fields it sets.
        loadPreferences();

        LocaleHelper.setLocale(getBaseContext()
                , language);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rerun);
        setTitle(R.string.menuCatRerun);
        if (screen.equals("tablet")) {
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            HomeMenu tabletMenu = new HomeMenu(this);
            tabletMenu.bindViews();
            tabletMenu.refreshSummary();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        categoryGallery = (Gallery)findViewById(R.id.listCatRerun);
        rerunGrid = (GridView)findViewById(R.id.RerunList);


        loader = (ProgressBar)findViewById(R.id.loader);
        noDataView = (TextView)findViewById(R.id.noData);

        loader.setVisibility(View.GONE);

        mChannelMenu = (Button)findViewById(R.id.btnMenuXxx);
        btnMenuRerun = (Button)findViewById(R.id.btnMenuRerun);

        // Assigned after every findViewById, so code reaching the activity through instance finds
        // its view fields bound.
        instance = this;

        loader.setVisibility(View.VISIBLE);
        // Start AsyncTask to fetch all categories
        ArrayList<String> details = new ArrayList<String>();
        // The serial executor runs this task after earlier serial AsyncTasks; it gets this
        // activity and the details list to fill.
        new RerunLoadTask(this, details).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    @Override
    protected void attachBaseContext(Context base) {
        final Context context = CalligraphyContextWrapper.wrap(base);
        super.attachBaseContext(context);

        final Configuration configuration = new Configuration(base.getResources().getConfiguration());
        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", 0);
        configuration.densityDpi = settings.getInt("screen_scale", 240);
        applyOverrideConfiguration(configuration);
    }

    @Override
    public void onBackPressed() {

        Intent myIntent;
        // When classicHome is true, back leads to ShortcutsActivity, otherwise to HomeActivity,
        // and finish drops this screen from the stack.
        if (classicHome) {
            myIntent = new Intent(RerunActivity.this, ShortcutsActivity.class);
        } else {
            myIntent = new Intent(RerunActivity.this, HomeActivity.class);
        }
        startActivity(myIntent);
        this.finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPreferences();

        if (screen.equals("tablet")) {
            // With private mode off the private menu button is hidden; the side menu is rebuilt
            // only when HomeActivity set the flag, which is cleared first so the rebuild happens
            // once.
            if (!privateEnabled) {
                mChannelMenu.setVisibility(View.GONE);
                if (HomeActivity.pendingMenuRefresh) {
                    HomeActivity.pendingMenuRefresh = false;
                    HomeMenu tabletMenu = new HomeMenu(this);
                    tabletMenu.bindViews();
                }
            } else {
                mChannelMenu.setVisibility(View.VISIBLE);
            }
            // Focus lands on this section's own menu button so D-pad navigation starts there.
            btnMenuRerun.requestFocus();
        }
    }

    /**
     * Called from both onCreate and onResume, so a change made on another screen, such as enabling
     * private mode, takes effect on return.
     */
    public void loadPreferences() {
        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", 0);
        language = settings.getString("languagesaved", "th");
        session = settings.getString("Session", "");
        privateEnabled = settings.getBoolean("private_enabled", false);
        classicHome = settings.getBoolean("classichome", false);
        settings.getBoolean("extplayer", false);
        screen = settings.getString("screen", "phone");
    }
}
