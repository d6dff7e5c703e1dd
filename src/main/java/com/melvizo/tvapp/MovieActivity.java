/*
 * Shows the movie screen: a gallery of categories above a grid of movies, filled by
 * LoadCategoriesTask, which is started in onCreate. Language, session, private-content flag, home
 * style and screen type come from the shared "ihdfiveUserInfo" preferences and are reloaded on
 * every resume. On tablets it also runs the side menu through HomeMenu, hides the private-content
 * button unless enabled, and moves focus to the VOD button.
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
import app.iptv.ui.LoadCategoriesTask;
import app.iptv.ui.LocaleHelper;

import java.util.ArrayList;

import app.iptv.base.BaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MovieActivity extends BaseActivity {

	public Gallery categoryGallery;
	public GridView movieGrid;
	/**
	 * Static, so the value loaded by the latest instance is seen by every instance and by other
	 * classes.
	 */
	public static String session = "";
	public Button xxxButton, vodButton;
	public ProgressBar loader;
	public Boolean privateEnabled = false;
	public Boolean classicHome = true;
	public TextView noDataView;
	public int pageIndex;
	public String xml;
	public String screenType = "phone";
	public static String language = "th";

	@Override
	public final void onBackPressed() {
		// Back always opens a home screen chosen by classicHome and finishes this one instead of
		// returning to the previous activity.
		Intent intent = !classicHome ? new Intent(MovieActivity.this, HomeActivity.class) : new Intent(MovieActivity.this, ShortcutsActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public final void onResume() {
		super.onResume();

		loadPreferences();

		if (screenType.equals("tablet")) {
			if (!privateEnabled) {
				xxxButton.setVisibility(View.GONE);
				// HomeActivity.pendingMenuRefresh is cleared before rebinding, so one request
				// rebuilds the menu only once; this only happens while private content is
				// disabled.
				if (HomeActivity.pendingMenuRefresh) {
					HomeActivity.pendingMenuRefresh = false;
					HomeMenu homeMenu = new HomeMenu(MovieActivity.this);
					homeMenu.bindViews();
				}
			}
			else xxxButton.setVisibility(View.VISIBLE);
			vodButton.requestFocus();
		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		// Preferences are loaded before super.onCreate so the locale is set before any layout is
		// inflated.
		loadPreferences();
		LocaleHelper.setLocale(getBaseContext(), language);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie);
		setTitle(R.string.menuCatMovies);
		// Tablets hide the action bar, go fullscreen in sensor landscape, and bind and refresh the
		// side menu; phones stay portrait.
		if (screenType.equals("tablet")) {
			getSupportActionBar().hide();
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			HomeMenu homeMenu = new HomeMenu(MovieActivity.this);
			homeMenu.bindViews();
			homeMenu.refreshSummary();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		loader = (ProgressBar) findViewById(R.id.loader);
		noDataView = (TextView) findViewById(R.id.noData);
		loader.setVisibility(View.GONE);

		categoryGallery = (Gallery) findViewById(R.id.listCatMov);
		movieGrid = (GridView) findViewById(R.id.movieList);
		xxxButton = (Button) findViewById(R.id.btnMenuXxx);
		vodButton = (Button) findViewById(R.id.btnMenuVod);

		// The loader becomes visible right before the category task starts.
		loader.setVisibility(View.VISIBLE);
		ArrayList dataarray = new ArrayList<>();
		// Runs on the serial executor, so it waits for any AsyncTask already queued there.
		new LoadCategoriesTask(this, dataarray).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,this);

		CalligraphyConfig.initDefault(
				new CalligraphyConfig.Builder()
						.setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
						.setFontAttrId(R.attr.fontPath)
						.build()
		);

	}

	@Override
	public final void attachBaseContext(Context base) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
		Configuration config = new Configuration(base.getResources().getConfiguration());
		SharedPreferences pref = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
		config.densityDpi = pref.getInt("screen_scale", 240);
		applyOverrideConfiguration(config);
	}

	/**
	 * Defaults apply when a key is missing: Thai, empty session, private content off, non-classic
	 * home and phone layout.
	 */
	public final void loadPreferences() {
		SharedPreferences prefs = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
		language = prefs.getString("languagesaved", "th");
		session = prefs.getString("Session", "");
		privateEnabled = prefs.getBoolean("private_enabled", false);
		classicHome = prefs.getBoolean("classichome", false);
		prefs.getBoolean("extplayer", false);
		screenType = prefs.getString("screen", "phone");
	}
}
