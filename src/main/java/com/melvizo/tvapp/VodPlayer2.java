/*
 * Plays one movie, VIP title or series episode full screen from an HLS stream and keeps the
 * viewer's position on the server. onCreate reads the saved preferences and builds the overlay,
 * then loadMovieData starts loadAfterTask. That task fetches an XML description of the title and
 * decrypts the stream link with Blowfish, using a key from a native library. It then fills the
 * audio, subtitle and quality lists and hands the link to startPlayback, which builds the
 * ExoPlayer and saves the position every minute. The overlay hides itself through a ten-second
 * CountDownTimer that every key, click and list selection restarts, and back reports the position
 * before the player is released.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.uptv.v3.R;

import app.iptv.ui.ActionClickListener;
import app.iptv.ui.ClickHandler2;
import app.iptv.ui.PreviousEpisodeCheckTask;
import app.iptv.ui.NextEpisodeCheckTask;
import app.iptv.ui.FocusAlphaGroupListener;
import app.iptv.ui.FocusAlphaListener;
import app.iptv.ui.FocusAlphaListener2;
import app.iptv.ui.FocusHandler;
import app.iptv.ui.ItemClickDispatcher;
import app.iptv.ui.ItemClickHandler2;
import app.iptv.ui.PackageItemClickListener;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.VodPlayerLogoutTask;
import app.iptv.ui.PositionSaveTask;
import app.iptv.ui.TouchListener;
import app.iptv.ui.VodPlayerStateListener;
import app.iptv.ui.XmlFetcher;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity's public fields are the state shared between the UI handlers, the background tasks
 * and the listener objects that receive this activity or its loadAfterTask.
 */
public class VodPlayer2 extends Activity {
    /**
     * Each startHideTimer call replaces this field with a new timer, and a timer that was not
     * cancelled first keeps running and still hides the overlay when it ends. Several handlers
     * call cancel on it without a null check; onCreate's showControls call creates the first timer
     * before any of those handlers can run.
     */
    public CountDownTimer hideControlsTimer;


    /**
     * The fields from here to hasPackage are filled by loadAfterTask.doInBackground from the
     * server's XML and read in its onPostExecute on the main thread. Each starts empty and keeps
     * its earlier value if the XML lacks the tag or fails to parse.
     */
    public String cryptUrl = "";
    public String resolutions = "";
    public String selectedResolution = "";
    public String audioCodes = "";
    public String fullAudio = "";
    public String selectedAudio = "";
    public String subsAvailable = "";
    public String selectedSubs = "";
    public String lastPosition = "";
    public String movieTitle = "";
    /**
     * Only the exact value "0" stops playback; an empty value, as when no user element came back,
     * lets onPostExecute go on to decrypt the link.
     */
    public String hasPackage = "";


    /**
     * The two static fields are shared by every instance of the activity, and onCreate reloads
     * both from the preferences each time.
     */
    public static String languageCode = "th";
    public static String sessionId = "";
    /**
     * The three preference values are sent unchanged as the vod_sound, res and subs query
     * parameters of the play request; the vip request leaves out subs.
     */
    public String soundPref = "pref";
    public String subsPref = "auto";
    public String resPref = "pref";
    /**
     * For any type other than vod, onCreate replaces both values with the EPISODE and EPISODE_ID
     * extras. The previous and next episode paths parse episode as an integer, so it must hold
     * digits by then.
     */
    public String episode = "auto";
    public String episodeId = "auto";

    /**
     * Passed straight to player.seekTo, which counts in milliseconds, and only applied when it is
     * above zero. onPostExecute keeps a value that is already set and uses the server's lastpos
     * only while this is still 0.
     */
    public Integer resumePosition = 0;
    /**
     * Tracks whether playback was paused by the user. The play/pause key, the play and pause keys
     * and the play button all flip it together with the button icon and playWhenReady.
     */
    public Boolean paused = false;

    /**
     * Runs PositionSaveTask once a minute while a title plays. It is cancelled before an episode
     * change and before the activity exits, so no save fires for the wrong episode or after the
     * player is gone.
     */
    public Timer positionTimer;
    /**
     * The row that is selected when the audio list opens.
     */
    public int audioIndex = 0;
    /**
     * Set by the first failure in onPostExecute, so only that failure shows a toast and calls
     * finish. The later steps still run after finish, but they show no further messages.
     */
    public boolean errorShown = false;
    /**
     * Read as a long from the preferences, defaulting to 5, and sent as the screen query
     * parameter.
     */
    public Long screenSize;
    public SimpleExoPlayer player;
    public PlayerView playerView;
    public ImageButton previousButton, rewindButton, playPauseButton, forwardButton, nextButton;
    public RelativeLayout overlay;
    public LinearLayout infoLayout;
    public Boolean controlsVisible = false;
    public ProgressBar bufferLoader;
    public TextView audioMenu, subsMenu, qualityMenu, aspectMenu, titleView;
    public ListView audioList, subsList, qualityList;
    public DefaultTimeBar timeBar;

    static {
        // The library must load before getNativeKey is first called; the static block runs it when
        // the class is initialised, ahead of any instance.
        System.loadLibrary("keys");
    }

    /**
     * Its string is turned into UTF-8 bytes and used as the Blowfish key in
     * loadAfterTask.onPostExecute.
     */
    public static native String getNativeKey();

    /**
     * The order of steps matters here. The language is applied to the base context before
     * super.onCreate, window features are requested before setContentView, and every view is
     * looked up before the listeners that use them are attached. showControls runs before
     * loadMovieData, so the hide timer exists before any list or key handler can cancel it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The same file attachBaseContext reads.
        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", MODE_PRIVATE);
        // The language falls back to "th" and the session to empty when nothing has been saved; an
        // empty session is still sent in the API queries.
        languageCode = settings.getString("languagesaved", "th");
        sessionId = settings.getString("Session", "");
        settings.getBoolean("private_enabled", false);
        settings.getBoolean("classichome", false);
        settings.getBoolean("extplayer", false);
        screenSize = settings.getLong("screensize", 5);

        // Applied before super.onCreate, so the activity's resources are resolved with the saved
        // language.
        LocaleHelper.setLocale(this.getBaseContext(),languageCode);
        super.onCreate(savedInstanceState);
        // The font path is built from the R.string.font resource under the fonts folder, and
        // attachBaseContext's CalligraphyContextWrapper applies it to the inflated views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build());

        // requestWindowFeature must come before setContentView, or Android throws when the content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the status and navigation bars from the first frame. hideControls and showControls
        // later switch the navigation bar off and on with the overlay.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        setContentView(R.layout.activity_vod_player2);
        // permitAll removes StrictMode's checks for disk and network access on the main thread of
        // this process.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        timeBar = findViewById(R.id.exo_progress);
        playerView = findViewById(R.id.videoView);
        audioList = findViewById(R.id.listAudio);
        subsList = findViewById(R.id.listSubs);
        qualityList = findViewById(R.id.listQuality);
        qualityMenu = findViewById(R.id.menuQuality);
        audioMenu = findViewById(R.id.menuAudio);
        subsMenu = findViewById(R.id.menuSubs);
        aspectMenu = findViewById(R.id.menuAspect);
        titleView = findViewById(R.id.videoTitle);
        bufferLoader = findViewById(R.id.bufferLoader);
        infoLayout = findViewById(R.id.alayout);
        overlay = findViewById(R.id.overlay);
        previousButton = findViewById(R.id.btnPrevious);
        rewindButton = findViewById(R.id.btnRewind);
        playPauseButton = findViewById(R.id.btnPlayPause);
        forwardButton = findViewById(R.id.btnForward);
        nextButton = findViewById(R.id.btnNext);
        ImageButton backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new ClickHandler2(this, 6));
        overlay.setOnClickListener(new ActionClickListener(this, 6));

        // TYPE is read without a null check here and in many places below, so every caller must
        // pass it. Titles of type tvr start with the info layout hidden.
        if (getIntent().getStringExtra("TYPE").equals("tvr")) {
            infoLayout.setVisibility(View.GONE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
        }
        // The mere presence of ISRERUN hides the info layout, whatever its value, and overrides
        // the TYPE check above.
        if(getIntent().getStringExtra("ISRERUN")!=null)
            infoLayout.setVisibility(View.GONE);
        timeBar.setOnFocusChangeListener(new FocusHandler(this, 5));

        // Moving the selection through any of the three lists restarts the ten-second hide timer,
        // so the overlay stays up while the user scrolls a list.
        qualityList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) { hideControlsTimer.cancel();
                startHideTimer();

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        audioList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) { hideControlsTimer.cancel();
                startHideTimer();

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        subsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) { hideControlsTimer.cancel();
                startHideTimer();

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        previousButton.setOnFocusChangeListener(FocusAlphaListener.VOD);
        rewindButton.setOnFocusChangeListener(FocusAlphaListener2.vodPrimary);
        playPauseButton.setOnFocusChangeListener(FocusAlphaGroupListener.VOD);
        forwardButton.setOnFocusChangeListener(FocusAlphaListener.VOD_ALT);
        nextButton.setOnFocusChangeListener(FocusAlphaListener2.vodSecondary);
        // The buffering spinner is shown from the start, before any player exists.
        bufferLoader.setVisibility(View.VISIBLE);
        playerView.setOnTouchListener(new TouchListener(this, 1));

        // Movies have no neighbouring episodes, so the previous and next buttons are removed for
        // vod and shown for every other type.
        if (getIntent().getStringExtra("TYPE").equals("vod")) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
        showControls();
        // For vod, episode and episodeId keep their "auto" defaults; for other types they come
        // from the extras.
        if(!getIntent().getStringExtra("TYPE").equals("vod")) {
            episode = getIntent().getStringExtra("EPISODE");
            episodeId = getIntent().getStringExtra("EPISODE_ID");
        }
        // Starts the fetch; the player is only created when loadAfterTask.onPostExecute calls
        // startPlayback.
        loadMovieData();
    }


    /**
     * Called before onCreate. It wraps the context for Calligraphy fonts and forces the screen
     * density to the saved screen_scale value, which defaults to 240. For example, a saved 320
     * makes one dp equal 2 pixels instead of 1.5. getSharedPreferences is called after
     * super.attachBaseContext because the base context has to exist first.
     * applyOverrideConfiguration has to run here, before any resources are used.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        Configuration override = new Configuration(newBase.getResources().getConfiguration());
        SharedPreferences prefs = getSharedPreferences("ihdfiveUserInfo", MODE_PRIVATE);
        int defaultdpi = prefs.getInt("screen_scale", 240);
        override.densityDpi = defaultdpi;
        applyOverrideConfiguration(override);
    }


    /**
     * Stops the minute-by-minute position saves and, for serie or series only, asks
     * NextEpisodeCheckTask about the episode number one above the current one. For example,
     * episode "4" checks "5". It runs on the thread pool, so it does not wait behind the serial
     * report and load tasks. Integer.valueOf throws if episode is not a number.
     */
    public final void playNextEpisode() {
        if (positionTimer != null) {
            positionTimer.cancel();
        }

        if (getIntent().getStringExtra("TYPE").equals("serie") || getIntent().getStringExtra("TYPE").equals("series")) {
            String next = String.valueOf(Integer.valueOf(episode) + 1);
            // A two-slot array handed to the check task together with the target episode number.
            String[] np_results=new String[2];
            NextEpisodeCheckTask episodeCheckTask=new NextEpisodeCheckTask(this,next,np_results);
            episodeCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,this);
        }
    }

    /**
     * Closes whichever option lists are open, hides the overlay and hides the navigation bar
     * again. The cancel at the top stops a pending timer from firing onto an overlay that is
     * already hidden.
     */
    public final void hideControls() {
        hideControlsTimer.cancel();
        if (qualityList.getVisibility() == View.VISIBLE) {

            qualityList.setVisibility(View.GONE);
        }
        if (subsList.getVisibility() == View.VISIBLE) {

            subsList.setVisibility(View.GONE);
        }
        if (audioList.getVisibility() == View.VISIBLE) {

            audioList.setVisibility(View.GONE);
        }
        overlay.setVisibility(View.GONE);
        controlsVisible = false;
        // Hide the navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }
    /**
     * Does what showControls does without touching the ExoPlayer controller's own timeout. The
     * buttons call it so that pressing one keeps the overlay up for another ten seconds.
     */
    public final void showControlsOverlay()
    {
        // When the overlay is already up, an older timer is running. Cancelling it before
        // startHideTimer keeps two timers from hiding the overlay at different moments.
        if(controlsVisible) {
            hideControlsTimer.cancel();

        }

        overlay.setVisibility(View.VISIBLE);

        // Focus goes to play/pause, so a D-pad user always starts from the middle button.
        playPauseButton.requestFocus();

        startHideTimer();
        controlsVisible = true;
        // Show the navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    // Call this method when there is no user interaction for a certain period
    public final void startHideTimer() {
        // The timer runs for 10000 ms and ticks every 1000 ms, so it logs about ten ticks before
        // onFinish. onFinish repeats the steps of hideControls: it closes any open list, hides the
        // overlay, clears controlsVisible and hides the navigation bar.
        hideControlsTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("Timer", "" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Hide controls after user inactivity
                hideControlsTimer.cancel();
                if (qualityList.getVisibility() == View.VISIBLE) {

                    qualityList.setVisibility(View.GONE);
                }
                if (subsList.getVisibility() == View.VISIBLE) {

                    subsList.setVisibility(View.GONE);
                }
                if (audioList.getVisibility() == View.VISIBLE) {

                    audioList.setVisibility(View.GONE);
                }
                overlay.setVisibility(View.GONE);
                controlsVisible = false;
                // Hide the navigation bar
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
            }
        }.start();
    }


    /**
     * Every key release first restarts the ten-second hide timer. D-pad movement then sets the
     * ExoPlayer controller timeout to 0, which keeps the controller from hiding on its own while
     * the user navigates. Back works in steps: it closes an open list, then the overlay, then the
     * activity. Enter and center bring the overlay back and consume the event. Any other key
     * resets the controller timeout to ten seconds while the overlay is visible.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reset the timer when the user interacts with the screen
        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
        }
        startHideTimer();

        // Pressing up from any of the five buttons or the aspect and quality menus gets the same
        // handling as the plain D-pad keys further down.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && previousButton.hasFocus()){
            hideControlsTimer.cancel();

            startHideTimer();
            playerView.setControllerShowTimeoutMs(0);

        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && rewindButton.hasFocus()){
            hideControlsTimer.cancel();

            startHideTimer();
            playerView.setControllerShowTimeoutMs(0);

        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && playPauseButton.hasFocus()){
            hideControlsTimer.cancel();

            startHideTimer();
            playerView.setControllerShowTimeoutMs(0);

        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && forwardButton.hasFocus()){
            hideControlsTimer.cancel();

            startHideTimer();
            playerView.setControllerShowTimeoutMs(0);

        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && nextButton.hasFocus()){
            hideControlsTimer.cancel();

            startHideTimer();
            playerView.setControllerShowTimeoutMs(0);

        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && aspectMenu.hasFocus()){
            hideControlsTimer.cancel();

            startHideTimer();
            playerView.setControllerShowTimeoutMs(0);

        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && qualityMenu.hasFocus()){
            hideControlsTimer.cancel();

            startHideTimer();
            playerView.setControllerShowTimeoutMs(0);

        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (overlay.getVisibility() != View.VISIBLE) {
                // The position is read before releasePlayer, which sets player to null. While the
                // movie is still loading, or after its package check failed, there is no player
                // and no position to report.
                String currentPos = player == null ? null : String.valueOf(player.getCurrentPosition());
                if (positionTimer != null) {
                    positionTimer.cancel();
                }
            // Only a position that was actually read is sent, so leaving before playback starts
            // sends nothing to the server.
            if (currentPos != null) {
            reportPosition(currentPos);
            }
            releasePlayer();
            finish();
            } else {
                // Lists close before the overlay does. The open list is hidden and focus returns
                // to the menu item that opened it, so the next back press hides the overlay and
                // the one after that leaves the activity.
                if (qualityList.getVisibility() == View.VISIBLE) {
                    qualityList.setVisibility(View.GONE);
                    qualityMenu.requestFocus();

                    if (hideControlsTimer != null) {
                        hideControlsTimer.cancel();
                    }

                    startHideTimer();
                } else if (subsList.getVisibility() == View.VISIBLE) {
                    subsList.setVisibility(View.GONE);
                    subsMenu.requestFocus();

                    if (hideControlsTimer != null) {
                        hideControlsTimer.cancel();
                    }

                    startHideTimer();
                } else if (audioList.getVisibility() == View.VISIBLE) {
                    audioList.setVisibility(View.GONE);
                    audioMenu.requestFocus();

                    if (hideControlsTimer != null) {
                        hideControlsTimer.cancel();
                    }

                    startHideTimer();
                } else {

                    hideControls();
                }

            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

            hideControlsTimer.cancel();

            startHideTimer();
            playerView.setControllerShowTimeoutMs(0);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {


            hideControlsTimer.cancel();

            startHideTimer();
            playerView.setControllerShowTimeoutMs(0);
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

            hideControlsTimer.cancel();

            startHideTimer();
            playerView.setControllerShowTimeoutMs(0);
        }

        // The toggle flips paused, the button icon and playWhenReady together, so the three never
        // disagree.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {

            if (!paused) {
                paused = true;
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
                player.setPlayWhenReady(false);
            } else {
                paused = false;
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                player.setPlayWhenReady(true);
            }


        }


        // The dedicated play and pause keys only act when the state would change, so pressing play
        // twice leaves everything as it is.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {

            if (paused) {

                paused = false;
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                player.setPlayWhenReady(true);

            }
        }

        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (!paused) {

                paused = true;
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
                player.setPlayWhenReady(false);

            }
        }
        // Returning true consumes the key, so the center press that opens the overlay does not
        // also reach the focused button.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Handle enter or center key press

            if (overlay.getVisibility() != View.VISIBLE) {
                // setControllerShowTimeoutMs(0) right after showControls undoes its ten-second
                // value and keeps the ExoPlayer controller shown until another key changes it.
                showControls();
                playerView.setControllerShowTimeoutMs(0);
            }
            startHideTimer();

            return true;
        } else {
            // Any other key gives the controller its ten-second timeout again, the same length as
            // the overlay's own timer.
            if(controlsVisible) {
                playerView.setControllerShowTimeoutMs(10000);
            }
            // Handle other key events as usual
            return super.onKeyDown(keyCode, event);
        }


    }
    /**
     * Shows the ExoPlayer controller and sets its timeout to 10000 ms. It then raises the overlay
     * with focus on play/pause, restarts the hide timer and shows the navigation bar. It runs in
     * onCreate before any player exists and again at the end of startPlayback.
     */
    public final void showControls() {

        playerView.showController(playerView.shouldShowControllerIndefinitely());

        playerView.setControllerShowTimeoutMs(10000);
        if(controlsVisible) {
            hideControlsTimer.cancel();

        }
        overlay.setVisibility(View.VISIBLE);
        playPauseButton.requestFocus();

        startHideTimer();
        controlsVisible = true;
        // Show the navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE
                       | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                       | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

    }
    /**
     * Handles the back press with the same steps as the back branch of onKeyUp. With the overlay
     * hidden it reports the position, releases the player and finishes; with the overlay up it
     * closes the open list first, then the overlay.
     */
    @Override
    public final void onBackPressed() {
        if(overlay.getVisibility() != View.VISIBLE) {
            // While the movie is still loading there is no player, and no position to report.
            String currentPos = player == null ? null : String.valueOf(player.getCurrentPosition());
            if (positionTimer != null) {
                positionTimer.cancel();
            }
            if (currentPos != null) {
                reportPosition(currentPos);
            }
            releasePlayer();
            finish();
        } else {
            if(qualityList.getVisibility() == View.VISIBLE) {
                qualityList.setVisibility(View.GONE);
                qualityMenu.requestFocus();

                if(hideControlsTimer != null) {
                    hideControlsTimer.cancel();
                }

                startHideTimer();
            } else if(subsList.getVisibility() == View.VISIBLE) {
                subsList.setVisibility(View.GONE);
                subsMenu.requestFocus();

                if(hideControlsTimer != null) {
                    hideControlsTimer.cancel();
                }

                startHideTimer();
            } else if(audioList.getVisibility() == View.VISIBLE) {
                audioList.setVisibility(View.GONE);
                audioMenu.requestFocus();

                if(hideControlsTimer != null) {
                    hideControlsTimer.cancel();
                }

                startHideTimer();
            } else {

                hideControls();
            }

        }

    }

    @Override
    public final void onDestroy() {
        // Releasing here also covers exits that never pass through back handling, such as finish
        // calls from error paths. releasePlayer's null check makes a second release do nothing.
        releasePlayer();
        super.onDestroy();
    }



    /**
     * Frees the player's decoders and network loads. Setting the field to null is what later back
     * presses and onDestroy check to know the player is already gone.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }


    /**
     * Sends the playback position, as the string of milliseconds from getCurrentPosition, to the
     * listener endpoint that matches TYPE. The reply is only logged. For example, a vod with CODE
     * A1 at 125000 ms calls api_url followed by
     * vod/listener/?movie_code=A1&movie_lastposition=125000 and the session. Series also send the
     * SEASON extra and the episode number.
     */
    public final void reportPosition(String position) {
        final String code = getIntent().getStringExtra("CODE");
        String finalPosition = position;
        // The episode is taken now: an episode check may move it on before the report is sent.
        final String reportedEpisode = episode;

        // A local class, so it can use the captured code, position and episode along with the
        // activity's intent, resources and session.
        class ReportTask extends AsyncTask<String, Integer, Void> {
            @Override
            protected Void doInBackground(String... params) {
                XmlFetcher xmlFetcher = new XmlFetcher();
                // call the API url
                String callUrl = "";
                if (getIntent().getStringExtra("TYPE").equals("vod")) {
                    callUrl = getResources().getString(R.string.api_url) + "vod/listener/?movie_code=" + code + "&movie_lastposition=" + finalPosition + "&user_loggedsession=" + sessionId;
                }
                if (getIntent().getStringExtra("TYPE").equals("vip")) {
                    callUrl = getResources().getString(R.string.api_url) + "xxx/listener/?movie_code=" + code + "&movie_lastposition=" + finalPosition + "&user_loggedsession=" + sessionId;
                }
                if (getIntent().getStringExtra("TYPE").equals("serie") || getIntent().getStringExtra("TYPE").equals("series")) {
                    callUrl = getResources().getString(R.string.api_url) + "series/listener/?serie_code=" + code + "&serie_season=" + getIntent().getStringExtra("SEASON") + "&serie_episode=" + reportedEpisode + "&episode_lastposition=" + finalPosition + "&user_loggedsession=" + sessionId;
                }
                //here you get all XML data in string.
                String xmlData = xmlFetcher.fetchUrl(callUrl);
                Log.e("XML", xmlData);

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }

        // execute runs on AsyncTask's single serial executor, the same one loadAfterTask uses, so
        // reports and loads run one at a time in the order they were started.
        new ReportTask().execute();

    }




        /**
         * Does the network fetch and XML parsing in doInBackground and all view and player work in
         * onPostExecute on the main thread. The results pass between the two through the
         * activity's fields rather than the return value, which is always null.
         */
        public final class loadAfterTask extends AsyncTask<Void, Integer, String> {
            // The audio, subtitle and quality list handlers reach the player through this.
            public final VodPlayer2 owner = VodPlayer2.this;

            @Override
            protected String doInBackground(Void... params) {
                // Movies and VIP titles are requested by CODE, while series are requested by
                // episodeId. A TYPE matching no case leaves callUrl empty.
                String movieCode = getIntent().getStringExtra("CODE");
                String type = getIntent().getStringExtra("TYPE");
                String callUrl = "";

                switch (type) {
                    case "vod":
                        callUrl = getResources().getString(R.string.api_url) + "vod/play_uptv/?user_loggedsession=" + sessionId + "&screen=" + screenSize + "&vod_type=movie&vod_content_id=" + movieCode + "&vod_sound=" + soundPref + "&res=" + resPref + "&subs=" + subsPref;
                        break;
                    case "serie":
                    case "series":
                        callUrl = getResources().getString(R.string.api_url) + "vod/play_uptv/?user_loggedsession=" + sessionId + "&screen=" + screenSize + "&vod_type=series&vod_content_id=" + episodeId + "&vod_sound=" + soundPref + "&res=" + resPref + "&subs=" + subsPref;
                        break;
                    case "vip":
                        callUrl = getResources().getString(R.string.api_url) + "vod/play_uptv/?user_loggedsession=" + sessionId + "&screen=" + screenSize + "&vod_type=xxx&vod_content_id=" + movieCode + "&vod_sound=" + soundPref + "&res=" + resPref;
                        break;
                    default:
                        break;
                }

                // The session id is kept out of the log
                Log.e("callurl", callUrl.replace("user_loggedsession=" + sessionId, "user_loggedsession=***"));

                XmlFetcher xmlFetcher = new XmlFetcher();
                String xmlData = xmlFetcher.fetchUrl(callUrl);

                Log.e("XML", xmlData);
                // A DOMException leaves doc null, so every movie field keeps its earlier value and
                // onPostExecute works with those.
                Document doc = null;
                try {
                    doc = xmlFetcher.parseXml(xmlData);
                } catch (DOMException e) {
                    // Malformed XML leaves the document null
                }
                if (doc != null) {
                    NodeList userNodes = doc.getElementsByTagName("user");
                    // Each user element overwrites hasPackage, so when there are several, the last
                    // one decides.
                    for (int i = 0; i < userNodes.getLength(); i++) {
                        Element userElement = (Element) userNodes.item(i);

                        hasPackage = xmlFetcher.getTagText(userElement, "has_package");

                        xmlFetcher.getTagText(userElement, "ip");
                    }

                    NodeList nodes = doc.getElementsByTagName("movie");
                    // Each movie element overwrites every field, so with several movie elements
                    // only the values of the last one are used.
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Element n = (Element) nodes.item(i);

                        movieTitle = xmlFetcher.getTagText(n, "title");

                        lastPosition = xmlFetcher.getTagText(n, "lastpos");

                        cryptUrl = xmlFetcher.getTagText(n, "crypt_url");

                        resolutions = xmlFetcher.getTagText(n, "res");

                        selectedResolution = xmlFetcher.getTagText(n, "res_selected");

                        audioCodes = xmlFetcher.getTagText(n, "audio");
                        fullAudio = xmlFetcher.getTagText(n, "audio_full");
                        selectedAudio = xmlFetcher.getTagText(n, "audio_selected");

                        subsAvailable = xmlFetcher.getTagText(n, "subs_available");
                        selectedSubs = xmlFetcher.getTagText(n, "subs_selected");


                    }
                }
                return null;

            }

            /**
             * Runs on the main thread. A package value of "0" ends the activity with a message.
             * Otherwise it decrypts the stream link and fills the audio, subtitle and quality
             * menus and lists. It sets the title and resume position, then starts playback. Each
             * step's IllegalStateException shows at most one toast and finishes. Any other
             * RuntimeException is treated as a failed session.
             */
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                String url = "";
                try {
                    if(hasPackage.equals("0")) {
                        Toast.makeText(getApplicationContext(), "You do not have a package for this content", Toast.LENGTH_SHORT).show();
                        finish();

                    } else {
                        try {
                            String finalUrl = cryptUrl;
                            Log.d("crypt_link", finalUrl);
                            // The link may arrive still XML-escaped or wrapped in a CDATA marker,
                            // and both are stripped before decoding. Base64.decode throws
                            // IllegalArgumentException on input that is not valid Base64, which
                            // the outer RuntimeException handler catches.
                            finalUrl = finalUrl.replace("&amp;", "&");
                            finalUrl = finalUrl.replace("<![CDATA[", "");
                            finalUrl = finalUrl.replace("]]>", "");

                            byte[] data = Base64.decode(finalUrl, Base64.DEFAULT);
                            final String keyString = VodPlayer2.getNativeKey();

                            // The key bytes are the UTF-8 encoding of the native string, so the
                            // server must encrypt with exactly those bytes.
                            SecretKeySpec key = new SecretKeySpec(keyString.getBytes(StandardCharsets.UTF_8), "Blowfish");

                            // The first 8 bytes are the IV, the rest is the encrypted link
                            byte[] iv = Arrays.copyOfRange(data, 0, 8);
                            // For example, 40 decoded bytes give an 8-byte IV and 32 bytes of
                            // ciphertext. The ciphertext length must be a multiple of Blowfish's
                            // 8-byte block for doFinal to accept it. Fewer than 8 decoded bytes
                            // make this copyOfRange throw, which ends in the outer
                            // RuntimeException handler.
                            byte[] rawBytes = Arrays.copyOfRange(data, 8, data.length);

                            IvParameterSpec ivspec = new IvParameterSpec(iv);

                            Cipher cipher = null;
                            try {
                                // Blowfish has an 8-byte block, so CBC needs exactly the 8-byte IV
                                // taken from the front of data; a different split would make
                                // init or doFinal fail.
                                cipher = Cipher.getInstance("BLOWFISH/CBC/PKCS5Padding");
                            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                                e.printStackTrace();
                            }

                            try {
                                cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
                            } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
                                e.printStackTrace();
                            }

                            // If doFinal fails, the empty array stays and url becomes an empty
                            // string, which still goes to startPlayback.
                            byte[] decrypted = new byte[0];
                            try {
                                decrypted = cipher.doFinal(rawBytes);
                            } catch (BadPaddingException | IllegalBlockSizeException e) {
                                e.printStackTrace();
                            }
                            // The bytes are decoded with the platform's default charset, which is
                            // UTF-8 on Android.
                            url = new String(decrypted);

                        } catch (IllegalStateException e) {
                            if (!errorShown) {
                                Toast.makeText(getApplicationContext(), "Video link Error", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            errorShown = true;
                        }

                        try {

                            // A single audio code such as "th" has no comma and the audio menu is
                            // removed, while "th,en" keeps it.
                            if (!audioCodes.contains(",")) {

                                audioMenu.setVisibility(View.GONE);
                            }

                        } catch (IllegalStateException e) {
                            if (!errorShown) {
                                Toast.makeText(getApplicationContext(), "Multiple Audio Error", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            errorShown = true;
                        }

                        try {
                            audioMenu.setText("Audio: " + selectedAudio);
                        } catch (IllegalStateException e) {
                            if (!errorShown) {
                                Toast.makeText(getApplicationContext(), "Selected Audio Error", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            errorShown = true;
                        }

                        String[] AciTokens = null;
                        try {
                            // Splitting "th,en" gives ["th", "en"]. These codes go to the list's
                            // click handler, while the rows show the matching entries of
                            // audio_full.
                            AciTokens = audioCodes.split(",");
                        } catch (IllegalStateException e) {
                            if (!errorShown) {
                                Toast.makeText(getApplicationContext(), "Available Audio Code Error", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            errorShown = true;
                        }
                        final String[] AciArray = AciTokens;

                        String[] AusArray = null;
                        try {
                            AusArray = fullAudio.split(",");
                        } catch (IllegalStateException e) {
                            // For vip titles a failure here sets errorShown without a toast and
                            // without finishing.
                            if (!(getIntent().getStringExtra("TYPE").equals("vip"))) {
                                if (!errorShown) {
                                    Toast.makeText(getApplicationContext(), "Available Language Error", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                            errorShown = true;
                        }

                        // Each audio_full entry becomes one row, with its text bound to R.id.item1
                        // of grid_item through the "audiocode" key.
                        ArrayList<HashMap<String, String>> mylistaud = new ArrayList<HashMap<String, String>>();
                        for (String au : AusArray) {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("audiocode", au);

                            mylistaud.add(map);
                        }

                        final String[] from5 = {"audiocode"};
                        final int[] to5 = {R.id.item1};

                        final SimpleAdapter adapt = new SimpleAdapter(getApplicationContext(),
                                mylistaud, R.layout.grid_item, from5, to5);
                        audioList.setAdapter(adapt);
                        audioList.setOnItemClickListener(new ItemClickHandler2(this, AciArray, 7));

                        // The subtitle menu and list are only filled when the server names at
                        // least one subtitle. Otherwise subsMenu keeps the visibility from the
                        // layout.
                        if (!"".equals(subsAvailable)) {
                            try {
                                subsMenu.setVisibility(View.VISIBLE);
                                subsMenu.setText("Subtitles: " + selectedSubs);
                            } catch (IllegalStateException e) {
                                if (!errorShown) {
                                    Toast.makeText(getApplicationContext(), "Selected Subs Error", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                                errorShown = true;
                            }

                            String[] SubsTokens = null;
                            try {
                                SubsTokens = subsAvailable.split(",");
                            } catch (IllegalStateException e) {
                                if (!errorShown) {
                                    Toast.makeText(getApplicationContext(), "Data cannot be loaded (ERR CODE 1108)", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                                errorShown = true;
                            }
                            final String[] subsArray = SubsTokens;

                            ArrayList<HashMap<String, String>> mylistsubs = new ArrayList<HashMap<String, String>>();
                            for (int j = 0; j < subsArray.length; j++) {
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("subs", subsArray[j]);

                                mylistsubs.add(map);
                            }

                            final String[] from2 = {"subs"};
                            final int[] to2 = {R.id.item1};

                            final SimpleAdapter adapt2 = new SimpleAdapter(getApplicationContext(),
                                    mylistsubs, R.layout.grid_item, from2, to2);
                            subsList.setAdapter(adapt2);
                            subsList.setOnItemClickListener(new ItemClickDispatcher(this, subsArray, 5));
                        }

                        try {
                            qualityMenu.setText("Quality: " + selectedResolution);
                        } catch (IllegalStateException e) {
                            if (!errorShown) {
                                Toast.makeText(getApplicationContext(), "Selected Resolution Error", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            errorShown = true;
                        }

                        String[] ResTokens = null;
                        try {
                            // Splitting "480,720,1080" gives three rows, and the click listener
                            // receives the same array, so the row position and the array index
                            // match.
                            ResTokens = resolutions.split(",");
                        } catch (IllegalStateException e) {
                            if (!errorShown) {
                                Toast.makeText(getApplicationContext(), "Data cannot be loaded (ERR CODE 1108)", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            errorShown = true;
                        }
                        final String[] resArray = ResTokens;

                        ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < resArray.length; i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("res", resArray[i]);
                            mylist.add(map);
                        }
                        final String[] from = {"res"};
                        final int[] to = {R.id.item1};
                        final SimpleAdapter adapt3 = new SimpleAdapter(getApplicationContext(),
                                mylist, R.layout.grid_item, from, to);
                        qualityList.setAdapter(adapt3);
                        qualityList.setOnItemClickListener(new PackageItemClickListener(this, resArray, 5));

                        try {
                            titleView.setText(movieTitle);
                        } catch (IllegalStateException e) {
                            if (!errorShown) {
                                Toast.makeText(getApplicationContext(), "Data cannot be loaded (ERR CODE 1109)", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            errorShown = true;
                        }

                        // An empty or non-numeric lastpos makes parseInt throw. That shows error
                        // 1112 once and finishes, and lastpos stays 0.
                        Integer lastpos = 0;
                        try {
                            lastpos = Integer.parseInt(VodPlayer2.this.lastPosition);
                        } catch (NumberFormatException e) {
                            if (!errorShown) {
                                Toast.makeText(getApplicationContext(), "Data cannot be loaded (ERR CODE 1112)", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            errorShown = true;
                        }

                        Log.d("lastpos_api", String.valueOf(lastpos));
                        Log.d("lastpos_player", String.valueOf(resumePosition));

                        // A resumePosition that is already set wins over the server's value. For
                        // example, resume 0 with lastpos 125000 gives 125000, resume 30000 with
                        // lastpos 125000 stays 30000, and a negative lastpos leaves 0, so no seek
                        // happens.
                        if (resumePosition == 0 && lastpos == 0) {
                            resumePosition = 0;
                        } else if (resumePosition == 0 && lastpos > 0) {
                            resumePosition = lastpos;
                        }

                        Log.d("lastpos_final", String.valueOf(resumePosition));

                        startPlayback(VodPlayer2.this, url);
                    }
                }catch (RuntimeException e) {
                    VodPlayer2 activity = VodPlayer2.this;
                    if (!activity.errorShown) {
                        Toast.makeText(getApplicationContext(), "Error Session Failed , Please Login Again.", Toast.LENGTH_LONG).show();
                        new VodPlayerLogoutTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
                        if (getIntent().getStringExtra("TYPE").equals("movie")) {
                            Activity ins1=MovieDetails.instance;
                            ins1.finish();
                        } else if (getIntent().getStringExtra("TYPE").equals("serie")) {
                            Activity ins1=SerieDetails.instance;
                            ins1.finish();
                        }
                        finish();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    }
                    activity.errorShown = true;
                }


            }
        }

    public final void loadMovieData() {
        new loadAfterTask().execute();
    }

    /**
     * Creates a fresh player for the decrypted link, treats the link as an HLS playlist and starts
     * playing at once. It seeks to resumePosition when that is above zero, then restarts the
     * once-a-minute position saves. Static, so everything goes through the activity passed in. It
     * assigns activity.player without releasing an earlier one, so callers that replace playback
     * must release first.
     */
    public static void startPlayback(VodPlayer2 activity, String finalUrl) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity,"UPtv"));
        // The four numbers are millisecond values: 60000, 120000, 10000 and 20000.
        DefaultLoadControl loadControl = new DefaultLoadControl(bandwidthMeter, 60 * 1000, 120 * 1000, 10 * 1000, 20 * 1000);
        activity.player = ExoPlayerFactory.newSimpleInstance(activity, new DefaultTrackSelector(),loadControl);
        activity.playerView.setPlayer(activity.player);

        DefaultHlsDataSourceFactory hlsDataSourceFactory = new DefaultHlsDataSourceFactory(dataSourceFactory);
        DefaultHlsPlaylistParserFactory parserFactory = new DefaultHlsPlaylistParserFactory();
        HlsExtractorFactory extractorFactory = HlsExtractorFactory.DEFAULT;
        DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
        DefaultCompositeSequenceableLoaderFactory loaderFactory = new DefaultCompositeSequenceableLoaderFactory();

        Uri mediaUri = Uri.parse(finalUrl);
        DefaultHlsPlaylistTracker playlistTracker = new DefaultHlsPlaylistTracker(hlsDataSourceFactory, loadErrorPolicy, parserFactory);
        HlsMediaSource mediaSource = new HlsMediaSource(mediaUri, hlsDataSourceFactory, extractorFactory, loaderFactory, loadErrorPolicy, playlistTracker);

        // Seeking after prepare and setPlayWhenReady is accepted. ExoPlayer applies the seek
        // before the first frames play.
        activity.player.prepare(mediaSource);
        activity.player.setPlayWhenReady(true);

        if (activity.resumePosition > 0) {
            activity.player.seekTo(activity.resumePosition);
        }

        // Cancelling the old timer first keeps two timers from saving positions at once when
        // playback restarts in the same activity.
        if (activity.positionTimer != null) {
            activity.positionTimer.cancel();
        }

        activity.positionTimer = new Timer();
        try {
            // A delay of 0 runs the first save immediately, then one every 60000 ms. A failure to
            // schedule is reported as a general playback error and ends the activity.
            activity.positionTimer.schedule(new PositionSaveTask(activity), 0, 60000);
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), "General Playback Error, try again later", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
        activity.playerView.setUseController(true);
        // showControls comes after the player is attached, so the newly bound controller is shown
        // with its ten-second timeout.
        activity.showControls();

        // Add listener for player state changes
        activity.player.addListener(new VodPlayerStateListener(activity));
    }

/**
 * Toggles the subtitle list. Opening it closes the other two lists, selects the first row and
 * cancels the hide timer, so the overlay stays up while the list is open. Closing it starts the
 * timer again.
 */
public void txtSubClick(View view) {
    if (subsList.getVisibility() == View.VISIBLE) {

        subsList.setVisibility(View.GONE);
        startHideTimer();
    } else {
        audioList.setVisibility(View.GONE);

        qualityList.setVisibility(View.GONE);
        subsList.setVisibility(View.VISIBLE);
        subsList.setSelection(0);
        subsList.requestFocus();

        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
        }

    }
}
    /**
     * Works like txtSubClick for the quality list. While the list is open the overlay stays up,
     * and it starts hiding again ten seconds after the list closes.
     */
    public void txtQualityClick(View view) {
        if (qualityList.getVisibility() == View.VISIBLE) {

            qualityList.setVisibility(View.GONE);
            startHideTimer();
        } else {
            audioList.setVisibility(View.GONE);
            subsList.setVisibility(View.GONE);
            qualityList.setVisibility(View.VISIBLE);
            qualityList.setSelection(0);
            qualityList.requestFocus();

            if (hideControlsTimer != null) {
                hideControlsTimer.cancel();
            }

        }
    }
    /**
     * Shows the overlay and stops the position saves. For serie or series it asks
     * PreviousEpisodeCheckTask about the episode one below the current one, so "5" checks "4".
     * Episode "1" has no previous episode and is skipped, and so is every other type; in both
     * cases the saves stay stopped.
     */
    public void btnPrevClick(View view) {

        showControlsOverlay();
        if (positionTimer != null) {
            positionTimer.cancel();
        }
        if (getIntent().getStringExtra("TYPE").equals("serie") || getIntent().getStringExtra("TYPE").equals("series")) {
            if(!episode.equals("1"))
            {
                String previous = String.valueOf(Integer.valueOf(episode) - 1);
                String[] np_results=new String[2];
                PreviousEpisodeCheckTask episodeCheckTask=new PreviousEpisodeCheckTask(this,previous,np_results);
                episodeCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,this);
            }
        }
    }
/**
 * Keeps the overlay up and goes to the next episode through playNextEpisode, which only acts for
 * series.
 */
public void btnNextClick(View view) {
    showControlsOverlay();
    playNextEpisode();
    }
/**
 * The same toggle as the play/pause key, with the overlay kept up.
 */
public void btnPlayClick(View view) {
    showControlsOverlay();
    if (!paused) {
        paused = true;
        playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
        player.setPlayWhenReady(false);
    } else {
        paused = false;
        playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
        player.setPlayWhenReady(true);
    }
}
/**
 * Jumps 30000 ms, which is 30 seconds, back from the current position; btnFfClick jumps the same
 * amount forward.
 */
public void btnFrClick(View view) {
        showControlsOverlay();
        player.seekTo(player.getCurrentPosition() - 30000);
}
public void btnFfClick(View view) {
        showControlsOverlay();
        player.seekTo(player.getCurrentPosition() + 30000);
}
/**
 * Unlike the subtitle and quality lists, the audio list opens at audioIndex. The unconditional
 * startHideTimer at the end also means the overlay still hides ten seconds after the list opens,
 * since the cancel only stopped the old timer.
 */
public void txtAudioClick(View view) {
        if (audioList.getVisibility() == View.VISIBLE) {

        audioList.setVisibility(View.GONE);
        } else {
        subsList.setVisibility(View.GONE);

        qualityList.setVisibility(View.GONE);
        audioList.setVisibility(View.VISIBLE);

        audioList.setSelection(audioIndex);
        audioList.requestFocus();

        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
        }

        }
        startHideTimer();
        }





/**
 * Cycles the resize mode from Original to Stretch (FILL), Stretch to Full (ZOOM) and Full back to
 * Original (FIT). All three checks read the menu text before it is changed, so only one branch
 * matches per click. Text that matches none of them sets no mode and leaves the menu blank. The
 * click also restarts the hide timer.
 */
public void txtAspectRatioClick(View view) {
        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
        }

        startHideTimer();
        String resizeText = "";

        if(aspectMenu.getText().toString().equals("Aspect Ratio: Original")) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        resizeText = "Aspect Ratio: Stretch";
        }
        if (aspectMenu.getText().toString().equals("Aspect Ratio: Stretch")) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        resizeText = "Aspect Ratio: Full";
        }

        if (aspectMenu.getText().toString().equals("Aspect Ratio: Full")) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        resizeText = "Aspect Ratio: Original";
        }
        aspectMenu.setText(resizeText);
            // Redraws the player view with its new resize mode.
            playerView.invalidate();
        }
}
