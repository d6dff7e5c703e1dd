/*
 * Shows one movie's details screen from values passed as intent extras, and starts background work
 * for the favourite state and related titles. launch builds those extras and restarts the screen.
 * onCreate reads user preferences from the "ihdfiveUserInfo" file, takes the tablet or phone
 * layout path, wires listeners and fills the views. The screen mode string decides which of the
 * two related-item views exists, so code must check it before touching either. Static language,
 * session and instance values are shared with other code and are overwritten on every creation,
 * and a playback result comes back through onActivityResult as a position string.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.FavoriteStatusTask;
import app.iptv.ui.RelatedMoviesTask;
import app.iptv.ui.ListenerPingTask;
import app.iptv.ui.FocusHighlightListener4;
import app.iptv.ui.ImageLoader;
import app.iptv.ui.MultiClickListener;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.ClickHandler2;
import app.iptv.ui.FocusHandler;
import app.iptv.ui.ActionClickListener;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Objects;

import app.iptv.base.BaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MovieDetails extends BaseActivity {

    /**
     * Points to the most recently created screen. It is assigned in onCreate right after the
     * layout is set, so its view fields are still null until the lookups below it have run.
     */
    public static MovieDetails instance;

    /**
     * Only one of tabletGrid and phoneList is assigned, depending on screen; the other stays null.
     */
    public GridView tabletGrid;
    public HListView phoneList;
    /**
     * Filled from intent extras in onCreate; each falls back to "na" when its extra is absent.
     */
    public String movieName, audio, subtitles, lastPosition;
    /**
     * Loaded from the "extplayer" preference in onCreate, default false.
     */
    public Boolean extPlayer = false;

    public ImageView thumb;
    public ImageView background;
    public TextView titleView;
    public TextView detailsView;
    public TextView directorView;
    public TextView castView;
    public TextView descriptionView;
    public TextView imdbView;
    public TextView audioView;
    public TextView subtitlesView;
    public Button playButton;
    public Button favButton;
    public Button trailerButton;
    public ImageLoader imageLoader;

    public String movieCode, youtubeId;
    /** Whether the movie is a favourite: not one until FavoriteStatusTask has the answer. */
    public Boolean isFavorite = false;

    /**
     * Static, so each new screen overwrites the values every other user of this class sees; both
     * are reloaded from preferences in onCreate.
     */
    public static String language = "th";
    public static String session = "";
    /**
     * "tablet" selects the tablet path, and any other value is treated as phone; default "phone".
     */
    public String screen = "phone";
    public Long screenSize;

    static {
        // Loads the native library when the class is first initialized, before getNativeKey can be
        // called; if the library is missing, class initialization fails.
        System.loadLibrary("keys");
    }

    public static native String getNativeKey();

    // Opens this screen again for another movie and closes the current one.
    public static void launch(
            MovieDetails activity,
            String movieCode,
            String movieName,
            String youtubeId,
            String poster,
            String background,
            String director,
            String actors,
            String year,
            String studio,
            String runtime,
            String rating,
            String movieImdbRating,
            String availableRes,
            String description,
            String audio,
            String subtitles,
            String lastPosition,
            String hasMkv) {

        // A null activity throws here, before any intent is built.
        Objects.requireNonNull(activity);
        Intent intent = new Intent(activity, MovieDetails.class);
        intent.putExtra("movie_code", movieCode);
        intent.putExtra("movie_name_en", movieName);
        intent.putExtra("movie_youtubeid", youtubeId);
        intent.putExtra("movie_director", director);
        intent.putExtra("movie_actors", actors);
        intent.putExtra("movie_year", year);
        intent.putExtra("movie_studio", studio);
        intent.putExtra("movie_runtime", runtime);
        intent.putExtra("movie_rating", rating);
        intent.putExtra("movie_poster", poster);
        intent.putExtra("movie_background", background);
        intent.putExtra("movie_imdbrating", movieImdbRating);
        intent.putExtra("available_res", availableRes);
        intent.putExtra("movie_description", description);
        intent.putExtra("movie_audio", audio);
        intent.putExtra("movie_subtitles", subtitles);
        // The extra keys must match the ones onCreate reads; movie_audio_id is read there but not
        // set here, so it falls back to "na".
        intent.putExtra("lastpos", lastPosition);
        intent.putExtra("has_mkv", hasMkv);
        activity.startActivity(intent);
        // Finishing after starting leaves one details screen on the back stack rather than a chain
        // of them.
        activity.finish();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // super must run first so the activity has a base context before getSharedPreferences is
        // used below.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        Configuration overrideConfiguration = new Configuration(newBase.getResources().getConfiguration());
        SharedPreferences uiPreferences = getSharedPreferences("ihdfiveUserInfo", MainActivity.MODE_PRIVATE);
        // The saved "screen_scale" value, default 240, replaces the device density for resources
        // this activity loads; applyOverrideConfiguration only takes effect before resources are
        // first accessed, which is why it runs here.
        overrideConfiguration.densityDpi = uiPreferences.getInt("screen_scale",240);
        applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Preferences are read before super.onCreate so the saved language can go to LocaleHelper
        // before the layout is inflated.
        SharedPreferences uiPreferences = getSharedPreferences("ihdfiveUserInfo", MainActivity.MODE_PRIVATE);
        language = uiPreferences.getString("languagesaved", "th");
        session = uiPreferences.getString("Session", "");
        extPlayer = uiPreferences.getBoolean("extplayer", false);
        screen = uiPreferences.getString("screen", "phone");
        screenSize = uiPreferences.getLong("screensize", 5);
        LocaleHelper.setLocale(this.getBaseContext(), language);
        super.onCreate(savedInstanceState);
        // Tablet mode hides the action bar and goes fullscreen; phone mode is locked to portrait.
        if (screen.equals("tablet")) {
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Builds the default font path from the font name in the string resources, so a name
        // "x.ttf" gives "fonts/x.ttf".
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_movie_details);
        setTitle(R.string.title_activity_movie_details);
        instance = this;

        thumb = (ImageView) findViewById(R.id.imgThumb);
        background = (ImageView) findViewById(R.id.imgBg);
        titleView = (TextView) findViewById(R.id.txtMovieTitle);
        imdbView = (TextView) findViewById(R.id.txtImdb);
        detailsView = (TextView) findViewById(R.id.txtMovDet);
        directorView = (TextView) findViewById(R.id.txtDirector);
        castView = (TextView) findViewById(R.id.txtCast);
        descriptionView = (TextView) findViewById(R.id.txtDesc);
        audioView = (TextView) findViewById(R.id.txtAudio);
        subtitlesView = (TextView) findViewById(R.id.txtSubs);
        ListView subsList = (ListView) findViewById(R.id.listView2);

        playButton = (Button) findViewById(R.id.btnPlay);
        favButton = (Button) findViewById(R.id.btnFav);
        trailerButton = (Button) findViewById(R.id.btnTrailer);

        if (screen.equals("tablet")) {
            tabletGrid = (GridView) findViewById(R.id.gridView);
        } else {
            phoneList = (HListView) findViewById(R.id.gridView_phone);
        }

        // Uses the same mode check as the assignment above, so the listener always lands on the
        // view that was assigned.
        if (screen.equals("tablet")) {
            tabletGrid.setOnFocusChangeListener(new FocusHighlightListener4(this, 3));
        } else {
            phoneList.setOnFocusChangeListener(new FocusHandler(this, 3));
        }

        // Each listener class gets this activity and a number, passed as they stand.
        playButton.setOnClickListener(new ClickHandler2(this, 2));
        favButton.setOnClickListener(new ActionClickListener(this, 3));

        playButton.requestFocus();

        // Every key falls back to "na" when missing.
        movieCode = getIntent().getExtras().getString("movie_code", "na");
        movieName = getIntent().getExtras().getString("movie_name_en", "na");
        youtubeId = getIntent().getExtras().getString("movie_youtubeid", "na");
        String director = getIntent().getExtras().getString("movie_director", "na");
        String cast = getIntent().getExtras().getString("movie_actors", "na");
        String year = getIntent().getExtras().getString("movie_year", "na");
        getIntent().getExtras().getString("movie_studio", "na");
        String runtime = getIntent().getExtras().getString("movie_runtime", "na");
        String imgThumb = getIntent().getExtras().getString("movie_poster", "na");
        String imgBg = getIntent().getExtras().getString("movie_background", "na");
        String rating = getIntent().getExtras().getString("movie_rating", "na");
        String imdbRating = getIntent().getExtras().getString("movie_imdbrating", "na");
        getIntent().getExtras().getString("available_res", "na");
        String description = getIntent().getExtras().getString("movie_description", "na");
        audio = getIntent().getExtras().getString("movie_audio", "na");
        getIntent().getExtras().getString("movie_audio_id", "na");
        subtitles = getIntent().getExtras().getString("movie_subtitles", "na");
        lastPosition = getIntent().getExtras().getString("lastpos", "na");

        imageLoader = new ImageLoader(this);

        // Any value other than "0", including "na" when no position was passed, shows the resume
        // label.
        if (!lastPosition.equals("0")) {
            playButton.setText(getString(R.string.play_resume_button));
        } else {
            playButton.setText(getString(R.string.play_button));
        }

        // Only the exact string "NA" hides the trailer button; any other value, including the "na"
        // fallback, gets a listener.
        if (youtubeId.equals("NA")) {
            trailerButton.setVisibility(View.GONE);
        } else {
            trailerButton.setOnClickListener(new MultiClickListener(this, 1));
        }
        Log.e("img_url", imgThumb);
        imageLoader.displayImage(imgThumb, thumb);
        if (!imgBg.equals("NA")) {
            imageLoader.displayImage(imgBg, background);
        }
        titleView.setText(movieName);
        imdbView.setText(imdbRating);
        // Example: year "2010", runtime "148" and rating "PG-13" give "2010 | 148 min | PG-13".
        detailsView.setText(year + " | " + runtime + " min | " + rating);
        directorView.setText(director);
        castView.setText(cast);
        descriptionView.setText(description);
        audioView.setText(audio);
        subtitlesView.setText(subtitles);

        // A one-element array handed to FavoriteStatusTask together with this activity, as a
        // holder for its answer.
        String[] favstatus = new String[1];
        FavoriteStatusTask favoriteStatusTask = new FavoriteStatusTask(this, favstatus);
        // THREAD_POOL_EXECUTOR lets this task and the related-movies task run at the same time
        // rather than one after the other on AsyncTask's serial default.
        favoriteStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MovieDetails.this);

        // Starts empty and is handed to RelatedMoviesTask.
        ArrayList rowItems = new ArrayList<>();
        RelatedMoviesTask httpRequestTask = new RelatedMoviesTask(this, rowItems);
        httpRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A player that closed without a result gives no position, and the saved one is kept.
        if (data == null) {
            return;
        }
        // A missing extra gives 0. Request and result codes are not checked, so any returning
        // activity with data is handled the same way.
        int position = data.getIntExtra("position", 0);                             // Position

        // Example: a position of 5400 becomes "5400".
        String doit = String.valueOf(position);

        // Uses plain execute, so this task runs on AsyncTask's serial executor.
        new ListenerPingTask(this, doit).execute();

    }

    @Override
    public final boolean onKeyDown(int keycode, KeyEvent e) {
        // Every branch passes the key on to the base handler. In the tablet test, screen is
        // checked first, so tabletGrid.hasFocus is reached only when tabletGrid was assigned.
        if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return super.onKeyDown(keycode, e);
        } else if (screen.equals("tablet") && keycode == KeyEvent.KEYCODE_DPAD_UP && tabletGrid.hasFocus()) {
            return super.onKeyDown(keycode, e);
        }
        return super.onKeyDown(keycode, e);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Without a valid session the error screen is shown
        if (session.length() < 3) {
            // A session shorter than three characters, including the empty default, opens
            // ErrorActivity on each resume; this screen itself is not finished.
            Intent toy = new Intent(this, ErrorActivity.class);
            toy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toy);
        }
    }

    /**
     * Returns true when the package manager finds the named package and false when it throws
     * NameNotFoundException.
     */
    public final boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


}
