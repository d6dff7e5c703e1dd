/*
 * Shows one series' details from the extras of its launch intent, builds the season grid, and
 * starts background tasks for the favourite state and saved resume positions. Playback goes
 * through startPlayback. It either hands the episode to SeriesPlayTask for the external player or
 * opens VodPlayer2 with the episode in its extras. The favourite button flips between add and
 * remove through toggleFavorite. onResume sends the user to ErrorActivity when the stored session
 * is too short. The public fields and the static instance expose this screen's views and values to
 * code outside it.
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
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.FocusHandler;
import app.iptv.ui.FocusHighlightListener3;
import app.iptv.ui.FocusHighlightListener4;
import app.iptv.ui.ImageLoader;
import app.iptv.ui.ItemClickDispatcher;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.MediaListAdapter2;
import app.iptv.ui.MultiClickListener;
import app.iptv.ui.ClickHandler2;
import app.iptv.ui.ResumeLoadTask;
import app.iptv.ui.ScrollOnSelectListener;
import app.iptv.ui.SerieFavoriteTask;
import app.iptv.ui.SeriesPlayTask;
import app.iptv.ui.XmlFetcher;

import java.util.ArrayList;
import java.util.HashMap;

import app.iptv.base.BaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SerieDetails extends BaseActivity {


    public static String languageCode = "th";
    public static String sessionId = "";
    public ImageView closeButton;
    public Button favButton;
    public Button trailerButton;
    public TextView descriptionView;
    public TextView titleView;
    public TextView detailsView;
    public TextView directorView;
    public TextView castView;
    /**
     * Set in onCreate to the most recently created screen.
     */
    public static SerieDetails instance = null;
    public ExpandableHeightGridView seasonsGrid;
    public ExpandableHeightGridView episodesGrid;
    public LinearLayout gridLayout;
    public Button playButton;
    public ImageView thumbImage;
    public ImageView backgroundImage;
    public TextView audioView;
    public TextView subtitlesView;
    public TextView headerTextView;
    public NestedScrollView scrollView;
    public Integer seasonsHeaderTop = 0;
    public String backgroundUrl;
    public String serieCode;
    public String serieName;
    public String youtubeId;
    public String posterUrl;
    public String resumeSerieCode;
    public String resumeSeason;
    public String resumeEpisode;
    public String resumeEpisodeId;
    public String resumePosition;
    public String seasonsData;
    public String subtitlesInfo;
    public String audioInfo;
    /** Not a favourite until SerieFavoriteTask has the answer. */
    public Boolean isFavorite = false;

    public ImageLoader imageLoader;


    public Boolean extPlayer = false;
    public String screenType = "phone";
    /**
     * Read from "screensize" with 5 as its default; this class only stores it.
     */
    public Long screenSize;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Settings are read before the locale is set and super.onCreate runs, so the chosen
        // language applies to the inflated layout.
        SharedPreferences sp = this.getSharedPreferences("ihdfiveUserInfo", 0);
        languageCode = sp.getString("languagesaved", "th");
        sessionId = sp.getString("Session", "");
        extPlayer = sp.getBoolean("extplayer", false);
        screenType = sp.getString("screen", "phone");
        screenSize = sp.getLong("screensize", 5L);
        LocaleHelper.setLocale(getBaseContext(), languageCode);
        super.onCreate(savedInstanceState);


        if (screenType.equals("tablet")) {
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The font is configured before setContentView, so the default font is in place when the
        // layout is inflated.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build());

        setContentView(R.layout.activity_serie_details);
        this.setTitle(R.string.title_activity_serie_details);
        this.instance = this;

        gridLayout = (LinearLayout) findViewById(R.id.gridLayout);
        final LinearLayout epLayout = (LinearLayout) findViewById(R.id.EpLayout);
        closeButton = (ImageView) findViewById(R.id.close);
        playButton = (Button) findViewById(R.id.btnPlay);
        thumbImage = (ImageView) findViewById(R.id.imgThumb);
        backgroundImage = (ImageView) findViewById(R.id.imgBg);
        titleView = (TextView) findViewById(R.id.txtMovieTitle);
        final TextView imdbRatingLabel = (TextView) findViewById(R.id.txtImdb);
        detailsView = (TextView) findViewById(R.id.txtMovDet);
        directorView = (TextView) findViewById(R.id.txtDirector);
        castView = (TextView) findViewById(R.id.txtCast);
        descriptionView = (TextView) findViewById(R.id.txtDesc);
        audioView = (TextView) findViewById(R.id.txtAudio);
        subtitlesView = (TextView) findViewById(R.id.txtSubs);
        headerTextView = (TextView) findViewById(R.id.textView7);
        favButton = (Button) findViewById(R.id.btnFav);
        trailerButton = (Button) findViewById(R.id.btnTrailer);
        scrollView = (NestedScrollView) findViewById(R.id.bodyScroll);

        ConstraintLayout header = (ConstraintLayout) findViewById(R.id.seasonsHeader);

        this.seasonsHeaderTop = header.getTop();


        seasonsGrid = (ExpandableHeightGridView) findViewById(R.id.gridView);
        episodesGrid = (ExpandableHeightGridView) findViewById(R.id.EpView);

        seasonsGrid.setOnFocusChangeListener(new FocusHandler(this, 4));
        episodesGrid.setOnFocusChangeListener(new FocusHighlightListener3(this, 3));
        closeButton.setOnFocusChangeListener(new FocusHighlightListener4(this, 6));

        favButton.setOnClickListener(new MultiClickListener(this, 2));

        // Play gets initial focus, so remote navigation starts there.
        playButton.requestFocus();


        // getExtras() must be non-null, so this screen has to be launched with extras. Each absent
        // key falls back to "na".
        serieCode = this.getIntent().getExtras().getString("serie_code", "na");
        serieName = this.getIntent().getExtras().getString("serie_name", "na");
        youtubeId = this.getIntent().getExtras().getString("serie_youtubeid", "na");
        String directorName = this.getIntent().getExtras().getString("serie_director", "na");
        String serieCastInfo = this.getIntent().getExtras().getString("serie_actors", "na");
        String serieYearInfo = this.getIntent().getExtras().getString("serie_year", "na");
        String serieStudioInfo = this.getIntent().getExtras().getString("serie_studio", "na");
        String serieRating = this.getIntent().getExtras().getString("serie_rating", "na");
        posterUrl = this.getIntent().getExtras().getString("serie_poster", "na");
        backgroundUrl = this.getIntent().getExtras().getString("serie_background", "na");
        String imdbRating = this.getIntent().getExtras().getString("serie_imdbrating", "na");
        String country = this.getIntent().getExtras().getString("serie_country", "na");
        audioInfo = this.getIntent().getExtras().getString("serie_audio", "na");
        subtitlesInfo = this.getIntent().getExtras().getString("serie_subtitles", "na");
        String synopsis = this.getIntent().getExtras().getString("serie_description", "na");
        String availableRes = this.getIntent().getExtras().getString("available_res", "na");
        seasonsData = this.getIntent().getExtras().getString("serie_seasons", "na");
        String serieTags = this.getIntent().getExtras().getString("serie_tags", "na");


        //set Images
        imageLoader = new ImageLoader(this);
        // The poster is always requested. The background is requested only when it is neither "na"
        // (any case) nor empty; otherwise the layout's own background stays.
        imageLoader.displayImage(posterUrl, thumbImage);

        Log.e("background", backgroundUrl);
        if (!backgroundUrl.equalsIgnoreCase("na") && !backgroundUrl.equals("")) {
            imageLoader.displayImage(backgroundUrl, backgroundImage);
        }

        titleView.setText(serieName);
        // For example, year "2019", country "US" and rating "TV-14" give "2019 | US | TV-14". A
        // missing extra shows as "na".
        detailsView.setText(serieYearInfo + " | " + country + " | " + serieRating);

        directorView.setText(directorName);
        castView.setText(serieCastInfo);
        descriptionView.setText(synopsis);

        audioView.setText(audioInfo);
        subtitlesView.setText(subtitlesInfo);

        //get serie fav status

        String[] status = new String[1];
        // Runs on the thread pool with a one-element array as its result holder. Until it reports,
        // isFavorite keeps its false default.
        new SerieFavoriteTask(SerieDetails.this, status).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);


        //get trailer info
        if (youtubeId.equals("NA")) {
            trailerButton.setVisibility(View.GONE);
        } else {
            // A youtube id of "NA" hides the trailer button; any other value sends clicks to
            // ClickHandler2.
            trailerButton.setOnClickListener(new ClickHandler2(this, 4));
        }


        //parse seasons
        final ArrayList<HashMap<String, String>> seasonsList = new ArrayList<>();


        String[] seriesArray = null;
        int seasonsCount = 0;

        // A value containing ';' is parsed entry by entry, and anything else must be a plain
        // decimal count. For example, "1;Pilot;p1.jpg@2;Finale;p2.jpg" gives two maps, each built
        // from its first three fields. Every entry therefore needs at least three fields.
        if (seasonsData.contains(";")) {
            // entries separated by "@", fields by ";": number;title;poster
            Log.e("season_full", seasonsData);
            seriesArray = seasonsData.split("@");
            seasonsCount = seriesArray.length;
            for (int u = 0; u < seasonsCount; u++) {
                Log.e("season_info", String.valueOf(seriesArray[u]));
                String[] seriesInfo = String.valueOf(seriesArray[u]).split(";");

                String seasonNumber = seriesInfo[0];
                String seasonTitle = seriesInfo[1];
                String posterPath = seriesInfo[2];
                HashMap<String, String> seasonsMap = new HashMap<>();

                seasonsMap.put("season_number", seasonNumber);
                seasonsMap.put("season_title", seasonTitle);
                seasonsMap.put("season_poster", posterPath);
                seasonsList.add(seasonsMap);


            }
        } else {

            // plain season count
            int seasonsCount2 = Integer.parseInt(seasonsData);

            // A count such as "3" gives three maps numbered 1 to 3 and titled "Season 1" to
            // "Season 3". Each map carries the series poster and, unlike the parsed form,
            // serie_code.
            for (int i = 1; i <= seasonsCount2; i++) {
                HashMap<String, String> seasonsMap = new HashMap<>();
                seasonsMap.put("serie_code", serieCode);
                seasonsMap.put("season_poster", posterUrl);
                seasonsMap.put("season_number", String.valueOf(i));
                seasonsMap.put("season_title", "Season " + i);
                seasonsList.add(seasonsMap);
            }
            seasonsCount = seasonsCount2;

        }

        Log.e("season_count", String.valueOf(seasonsCount));
        // The adapter and the click dispatcher share the same seasonsList, so a clicked cell's
        // position indexes that season's map.
        MediaListAdapter2 adapter = new MediaListAdapter2(getApplicationContext(), seasonsList, 4);
        seasonsGrid.setAdapter(adapter);

        ItemClickDispatcher seasonsClickListener = new ItemClickDispatcher(this, seasonsList, 2);
        seasonsGrid.setOnItemClickListener(seasonsClickListener);


        ScrollOnSelectListener scrollOnSelectListener = new ScrollOnSelectListener(SerieDetails.this);
        seasonsGrid.setOnItemSelectedListener(scrollOnSelectListener);
        seasonsGrid.setExpanded(true);


        //get resumes
        final ArrayList<HashMap<String, String>> resumeList = new ArrayList<>();

        // execute() uses AsyncTask's serial executor, unlike the thread-pool tasks above, so this
        // load queues behind any other serially run task.
        new ResumeLoadTask(this, resumeList).execute();

    }


    /**
     * With the external player setting on, SeriesPlayTask gets the episode id, the server and
     * one-element arrays for URL, path and last position. Otherwise VodPlayer2 starts with the
     * series, season, episode and resume ids in its extras. In that path SERVER is copied from
     * this screen's own launch intent, not from serverId.
     */
    public final void startPlayback(String seriesCode, String serverId, String seasonNumber, String episodeNumber, String episodeId, String resumeId) {
        if (extPlayer == true) {
            String[] urlHolder = {""};
            String[] lastPositionHolder = {""};
            String[] pathHolder = {""};
            new SeriesPlayTask(this, episodeId, urlHolder, pathHolder, lastPositionHolder, serverId).execute();
        } else {
            Intent intent = new Intent(getApplicationContext(), VodPlayer2.class);
            intent.putExtra("TYPE", "serie");
            intent.putExtra("CODE", seriesCode);
            intent.putExtra("SERVER", this.getIntent().getStringExtra("SERVER"));
            intent.putExtra("SEASON", seasonNumber);
            intent.putExtra("EPISODE", episodeNumber);
            intent.putExtra("EPISODE_ID", episodeId);
            intent.putExtra("LASTPOS_ID", resumeId);
            startActivity(intent);
        }
    }


    @Override
    public final void attachBaseContext(Context newBase) {
        // The base context is wrapped first so that preferences can be read. The "screen_scale"
        // density (240 if unset) is then applied before resources are used.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

        Configuration cfg = new Configuration(newBase.getResources().getConfiguration());

        SharedPreferences sp = this.getSharedPreferences("ihdfiveUserInfo", 0);
        cfg.densityDpi = sp.getInt("screen_scale", 240);

        applyOverrideConfiguration(cfg);
    }


    public void btnFavClick(View view) {

        // isFavorite starts as false, so a click before the favourite state has come adds it.
        if (this.isFavorite) {
            toggleFavorite("rem");
        } else {
            toggleFavorite("add");
        }
    }

    public void btnTrailerClick(View view) {
        Intent trailerInt = new Intent(this, TrailerActivity.class);
        trailerInt.putExtra("movie_youtubeid", youtubeId);
        startActivity(trailerInt);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A session shorter than three characters, such as the empty default, counts as no login.
        // ErrorActivity then starts in a new task, and this screen is not finished.
        if (sessionId.length() < 3) {
            Intent restart = new Intent(this, ErrorActivity.class);
            restart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(restart);
        }


    }

    /**
     * Asks PackageManager for the package's info; NameNotFoundException means the package is not
     * installed.
     */
    public final boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * Implemented in the native "keys" library. The static block below loads that library when the
     * class is first initialised, before any call can reach this method.
     */
    public static native String getNativeKey();


    static {
        System.loadLibrary("keys");
    }

    /**
     * Sends the series code, the stored session and favAction ("add" or "rem") as the mode to the
     * favourites endpoint, off the main thread. onPostExecute runs on the main thread, so it may
     * update the button.
     */
    public final void toggleFavorite(String favAction) {
        new AsyncTask<Object, Void, String>() {
            @Override
            public String doInBackground(Object... params) {
                String response = new XmlFetcher().fetchUrl(getResources().getString(R.string.api_url)
                        + "user/fav/set/serie/?serie_code=" + serieCode
                        + "&mode=" + favAction + "&user_loggedsession=" + sessionId);

                return null;
            }

            @Override
            protected void onPostExecute(String obj) {
                super.onPostExecute(obj);

                // Once the request finishes, true becomes false with the add label, and false
                // becomes true with the remove label.
                if (SerieDetails.this.isFavorite) {
                    SerieDetails.this.isFavorite = false;
                    SerieDetails.this.favButton.setText(getResources().getString(R.string.addfav));
                } else {
                    SerieDetails.this.isFavorite = true;
                    SerieDetails.this.favButton.setText(getResources().getString(R.string.remfav));
                }


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SerieDetails.this);
    }


}
