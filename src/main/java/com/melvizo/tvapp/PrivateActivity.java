/*
 * Lists private content in a category gallery and a grid. loadPreferences fills the static
 * language and session and the per-instance flags from the "ihdfiveUserInfo" preferences. onCreate
 * applies the locale and picks a tablet layout (fullscreen landscape with a HomeMenu side menu) or
 * a phone layout (portrait). It then shows the loader and starts CategoriesLoadTask to fill the
 * views. onResume reloads the preferences, and back navigation goes to one of two home screens
 * chosen by the "classichome" flag.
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
import app.iptv.ui.CategoriesLoadTask;
import app.iptv.ui.LocaleHelper;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PrivateActivity extends AppCompatActivity {

    public Gallery categoryGallery;
    public int selectedIndex;
    public GridView movieGrid;
    public ProgressBar loader;
    public TextView noDataView;
    // The clicked row, set by ItemClickHandler2
    public String contentCode = "";
    public Button mChannelMenu;

    public String contentName = "";
    public String lastPosition = "";
    public String xml;
    /**
     * Read as a long, with a default of 5 when no value is stored.
     */
    public Long screenSize;
    public String screen = "phone";
    public String youtubeId = "";
    public static String session = "";
    public static String language = "th";
    /**
     * The initial true is replaced by the stored value, default false, as soon as loadPreferences
     * runs in onCreate.
     */
    public Boolean classicHome = true;
    public Boolean extPlayer = false;

    static {
        // Runs once when the class is first initialised; getNativeKey can only be called after
        // this library has loaded.
        System.loadLibrary("keys");
    }

    public static native String getNativeKey();

    @Override
    protected void attachBaseContext(Context base) {
        final Context context = CalligraphyContextWrapper.wrap(base);
        super.attachBaseContext(context);

        final Configuration configuration = new Configuration(base.getResources().getConfiguration());
        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", 0);
        // Uses the stored "screen_scale" as the density for this activity, or 240 when nothing is
        // stored.
        configuration.densityDpi = settings.getInt("screen_scale", 240);
        applyOverrideConfiguration(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences must be read before setLocale and before the screen check, because both use
        // the fields it sets.
        loadPreferences();

        LocaleHelper.setLocale(getBaseContext()
                , language);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private);
        
        setTitle(R.string.menuCatPrivate);
        // "tablet" is compared exactly; any other stored value, including the default "phone",
        // takes the portrait branch.
        if (screen.equals("tablet")) {
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            // The side menu helper is built after setContentView because it binds views of this
            // layout.
            HomeMenu tabletMenu = new HomeMenu(this);
            tabletMenu.bindViews();
            tabletMenu.refreshSummary();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        loader = (ProgressBar)findViewById(R.id.loader);

        noDataView = (TextView)findViewById(R.id.noData);

        loader.setVisibility(View.GONE);

        categoryGallery = (Gallery)findViewById(R.id.listCatMov);
        movieGrid = (GridView)findViewById(R.id.movieList);
        mChannelMenu = (Button)findViewById(R.id.btnMenuXxx);

        // Start AsyncTask to fetch all categories
        loader.setVisibility(View.VISIBLE);
        ArrayList<String> details = new ArrayList<String>();
        // On the serial executor this task waits for any earlier serial AsyncTasks in the process;
        // it gets this activity and the details list it may fill.
        new CategoriesLoadTask(this, details).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    @Override
    public void onBackPressed() {
        Intent myIntent;
        // When classicHome is true, back goes to ShortcutsActivity, otherwise to HomeActivity;
        // finish removes this screen so the home screen does not lead back here.
        if (classicHome) {
            myIntent = new Intent(PrivateActivity.this, ShortcutsActivity.class);
        } else {
            myIntent = new Intent(PrivateActivity.this, HomeActivity.class);
        }
        startActivity(myIntent);
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPreferences();

        if (screen.equals("tablet")) {
            // On tablets focus goes to the channel menu button, so D-pad navigation starts there
            // after each return.
            mChannelMenu.requestFocus();
        }
    }

    /**
     * Returns false only when the package manager throws NameNotFoundException, so any installed
     * package name gives true.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed = true;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public void loadPreferences() {
        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", 0);
        language = settings.getString("languagesaved", "th");
        session = settings.getString("Session", "");
        settings.getBoolean("private_enabled", false);
        classicHome = settings.getBoolean("classichome", false);
        extPlayer = settings.getBoolean("extplayer", false);
        screen = settings.getString("screen", "phone");
        screenSize = settings.getLong("screensize", 5);
    }
}
