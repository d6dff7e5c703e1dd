/*
 * Classic home screen that loads categories into a Gallery and movie or series lists into a grid
 * through background tasks, and opens detail screens with the chosen item's fields as intent
 * extras. Preferences read by loadPreferences pick the layout: "tablet" gets fullscreen landscape
 * with a HomeMenu, anything else is locked to portrait. Static helpers take the activity as an
 * argument to start list loads, ClassicLogoutTask or the series detail screen. Category, movie and
 * series loads share the serial executor, so they run one at a time in submission order.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.CategoryLoadTask;
import app.iptv.ui.ClassicHomeLoadTask;
import app.iptv.ui.ClassicLogoutTask;
import app.iptv.ui.ClassicSeriesLoadTask;
import app.iptv.ui.HomeMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressWarnings("deprecation")
public class ClassicHomeActivity extends AppCompatActivity {


	/**
	 * Assigned in onCreate, so it refers to the most recently created instance.
	 */
	public static ClassicHomeActivity instance;
	public static String sessionCode = "", languageCode = "th";
	public int counter;
    public String cachedValue;
	public ImageView logoImage;
	public ProgressBar progressBar;
	public Gallery categoryGallery;
	public GridView movieGrid;
	public TextView noDataText;
	public Button menuButton;
	/**
	 * Defaults only; loadPreferences overwrites both, along with screenType, in onCreate and again
	 * in every onResume.
	 */
	public Boolean privateEnabled = false, classicHomeEnabled = true;
	/**
	 * Only the exact value "tablet" changes behaviour; any other string is handled as a phone.
	 */
	public String screenType = "phone";



	/**
	 * open movie detail page
	 */
	public final void openMovieDetails(
			String movieid, String movieheading, String movieyoutubeid,
			String movieimage, String moviebackgroundimage,
			String moviedirector, String movieactors, String movieyear,
			String moviestudio, String movieruntime, String movierating,
			String movieimdbrating, String movieresolutions, String moviedescription,
			String movieaudio, String movieaudioid, String moviesubtitles, String lastpos, String hasmkv) {


		// Every value goes to MovieDetails as a string extra, unchanged and possibly null.
		Intent detailsintent = new Intent(this, MovieDetails.class);
		// Some keys differ from the parameter names (movieheading goes under movie_name_en,
		// movieimage under movie_poster, movieresolutions under available_res), so a rename must
		// follow the key, not the parameter.
		detailsintent.putExtra("movie_code", movieid);
		detailsintent.putExtra("movie_name_en", movieheading);
		detailsintent.putExtra("movie_youtubeid", movieyoutubeid);
		detailsintent.putExtra("movie_director", moviedirector);
		detailsintent.putExtra("movie_actors", movieactors);
		detailsintent.putExtra("movie_year", movieyear);
		detailsintent.putExtra("movie_studio", moviestudio);
		detailsintent.putExtra("movie_runtime", movieruntime);
		detailsintent.putExtra("movie_poster", movieimage);
		detailsintent.putExtra("movie_background", moviebackgroundimage);
		detailsintent.putExtra("movie_rating", movierating);
		detailsintent.putExtra("movie_imdbrating", movieimdbrating);
		detailsintent.putExtra("available_res", movieresolutions);
		detailsintent.putExtra("movie_description", moviedescription);
		detailsintent.putExtra("movie_audio", movieaudio);
		detailsintent.putExtra("movie_audio_id", movieaudioid);
		detailsintent.putExtra("movie_subtitles", moviesubtitles);
		detailsintent.putExtra("lastpos", lastpos);
		detailsintent.putExtra("has_mkv", hasmkv);
		startActivity(detailsintent);

	}

	@Override
	public final void attachBaseContext(Context newBase) {
		// Base context first so getSharedPreferences works; the density override, 240 if
		// "screen_scale" is unset, must be applied before resources are read.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
		Configuration override = new Configuration(newBase.getResources().getConfiguration());
		SharedPreferences userData = this.getSharedPreferences(
				"ihdfiveUserInfo", Context.MODE_PRIVATE);
		override.densityDpi = userData.getInt("screen_scale", 240);
		applyOverrideConfiguration(override);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Runs before the layout choice below, since screenType decides between the tablet and
		// phone setup.
		loadPreferences();
		super.onCreate(savedInstanceState);
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/"+this.getResources().getString(R.string.font))
				.setFontAttrId(R.attr.fontPath)
				.build());
		setContentView(R.layout.activity_home_classic);
		menuButton = (Button) findViewById(R.id.btnMenuXxx);
		logoImage = (ImageView) findViewById(R.id.mainLogo);



		if (screenType.equals("tablet")) {
			// Tablet path: hide the action bar, go fullscreen, allow either landscape side by
			// sensor, focus the logo and build the HomeMenu with a summary refresh.
			getSupportActionBar().hide();
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			logoImage.requestFocus();
			HomeMenu homeMenu = new HomeMenu(this);
			homeMenu.bindViews();
			homeMenu.refreshSummary();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		progressBar = (ProgressBar) findViewById(R.id.loader);
		noDataText = (TextView) findViewById(R.id.noData);
		progressBar.setVisibility(View.GONE); // hide spinner
		categoryGallery = (Gallery) findViewById(R.id.listCatMov);

		movieGrid = (GridView) findViewById(R.id.movieList);
		// Published before the category task starts, so anything reading instance during the load
		// sees this activity.
		instance = this;

		progressBar.setVisibility(View.VISIBLE);
		ArrayList<HashMap<String, String>> myList = new ArrayList<HashMap<String, String>>(); // This list is where your data goes

		// On the serial executor this runs before any movie or series load queued later, and none
		// of them overlap with it.
		new CategoryLoadTask(this, myList).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, this);






	}

	@Override
	public final void onBackPressed() {
        // classicHomeEnabled true opens ShortcutsActivity, false opens HomeActivity; either way
        // this screen is finished so it leaves the back stack.
        if(!classicHomeEnabled){
            Intent mainActivity = new Intent(this, HomeActivity.class);
            startActivity(mainActivity);
        } else {
            Intent mainActivity = new Intent(this, ShortcutsActivity.class);
            startActivity(mainActivity);

        }

        finish();
	}




    public static void loadMoviesForCategory(ClassicHomeActivity activity, String categoryId){
        // Hides the grid and shows the spinner, then queues the load behind any earlier serial
        // load; nothing in this method shows the grid again.
        activity.movieGrid.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
        final ArrayList<HashMap<String, String>> movieList = new ArrayList<HashMap<String, String>>();

        new ClassicHomeLoadTask(activity, categoryId, movieList).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);


    }

    /**
     * Same sequence as loadMoviesForCategory but with ClassicSeriesLoadTask, which also gets the
     * activity as its execute parameter.
     */
    public static void loadSeriesForCategory(ClassicHomeActivity activity, String categoryId){
        activity.movieGrid.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
        final ArrayList<HashMap<String, String>> movieList = new ArrayList<HashMap<String, String>>();

        new ClassicSeriesLoadTask(activity, categoryId, movieList).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, activity);


    }

    public static void loadHomeData(ClassicHomeActivity activity){
		// Fails fast with NullPointerException before any task is created; runs on the thread
		// pool, so it does not wait behind the serial category and list loads.
		Objects.requireNonNull(activity);
		new ClassicLogoutTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
    }

	public static void openSerieDetails(ClassicHomeActivity activity,
										 String serieid, String serieheading, String serieyoutubeid,
										 String serieimage, String seriebackgroundimage,
										 String seriedirector, String serieactors, String serieyear,
										 String seriestudio, String serierating,
										 String serieimdbrating, String seriecountry, String serieaudio,
										 String seriesubtitles, String seriedescription,
										 String seriesresolution, String serieseasons, String serietags) {

		// Same extra-per-field pattern as openMovieDetails, but static and aimed at SerieDetails;
		// available_res is the same key the movie path uses.
		Objects.requireNonNull(activity);
		final Intent detailsintent = new Intent(activity, SerieDetails.class);
		detailsintent.putExtra("serie_code", serieid);
		detailsintent.putExtra("serie_name", serieheading);
		detailsintent.putExtra("serie_youtubeid", serieyoutubeid);
		detailsintent.putExtra("serie_director", seriedirector);
		detailsintent.putExtra("serie_actors", serieactors);
		detailsintent.putExtra("serie_year", serieyear);
		detailsintent.putExtra("serie_studio", seriestudio);
		detailsintent.putExtra("serie_rating", serierating);
		detailsintent.putExtra("serie_poster", serieimage);
		detailsintent.putExtra("serie_background", seriebackgroundimage);
		detailsintent.putExtra("serie_imdbrating", serieimdbrating);
		detailsintent.putExtra("serie_country", seriecountry);
		detailsintent.putExtra("serie_audio", serieaudio);
		detailsintent.putExtra("serie_subtitles", seriesubtitles);
		detailsintent.putExtra("serie_description", seriedescription);
		detailsintent.putExtra("available_res", seriesresolution);
        detailsintent.putExtra("serie_seasons", serieseasons);
		detailsintent.putExtra("serie_tags", serietags);



		activity.startActivity(detailsintent);

	}
	@Override
	public final void onResume() {
		super.onResume();
		// Reloaded on every resume so preference changes made while another screen was in front
		// take effect here.
		loadPreferences();
		if (screenType.equals("tablet")){

			// With private off the menu button is hidden, and a pending refresh flag from
			// HomeActivity is cleared and used once to rebuild the HomeMenu views, without a
			// summary refresh; with private on the button is shown.
			if(!privateEnabled)
			{
				menuButton.setVisibility(View.GONE);
				if(HomeActivity.pendingMenuRefresh) {
					HomeActivity.pendingMenuRefresh = false;
					HomeMenu homeMenu = new HomeMenu(this);
					homeMenu.bindViews();
				}
			} else {
				menuButton.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * Reads ihdfiveUserInfo with defaults "th", empty session, private off, classic home on and
	 * "phone" screen; language and session go into static fields shared by every instance.
	 */
	public final void loadPreferences() {
		final SharedPreferences sharedPrefs = this.getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
		languageCode = sharedPrefs.getString("languagesaved", "th");
		sessionCode = sharedPrefs.getString("Session", "");
		privateEnabled = sharedPrefs.getBoolean("private_enabled", false);
		classicHomeEnabled = sharedPrefs.getBoolean("classichome", true);
		sharedPrefs.getBoolean("extplayer", false);
		screenType = sharedPrefs.getString("screen", "phone");
	}
}
