/*
 * Runs the classic VideoView player for one title and its episodes. onCreate reads the
 * preferences, finds the views, wires the focus, key, touch, seek, prepared, completion and error
 * listeners (the helpers in mode 2), hides the episode buttons for vod and vip, then shows the
 * controls and calls playEpisode. reloadPlayer starts ClassicTrackHolder on the thread pool, and
 * startPlayback loads currentUrl into videoView; the prepared callback hands the MediaPlayer to
 * subtitleHandler. The overlay lives on hideTimer, which keys and buttons restart. Positions go to
 * the server through reportPosition when the player is left or the episode changes.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.ClassicHideTimer;
import app.iptv.ui.ClassicTrackHolder;
import app.iptv.ui.ClickHandler2;
import app.iptv.ui.CompletionListener;
import app.iptv.ui.ClassicNextEpisodeCheckTask;
import app.iptv.ui.FocusAlphaGroupListener;
import app.iptv.ui.FocusAlphaListener;
import app.iptv.ui.FocusAlphaListener2;
import app.iptv.ui.KeyHandler;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.PlaybackErrorListener;
import app.iptv.ui.PlayerPreparedListener;
import app.iptv.ui.TouchListener2;
import app.iptv.ui.VodEpisodeCheckTask;
import app.iptv.ui.XmlFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The VideoView ("classic") player for a movie, private movie or series episode; the counterpart of
 * VodPlayer2. It takes the same extras: TYPE ("vod", "vip" or "serie"/"series"), CODE, SEASON,
 * EPISODE and EPISODE_ID. ClassicTrackHolder loads the stream and the audio, subtitle and quality
 * lists; picking an entry switches the stream at the current position.
 */
public class VodPlayerClassic extends Activity {

    /**
     * Static, overwritten in onCreate, and read by reportPosition.
     */
    public static String session = "";
    public static String language = "th";
    /**
     * Read from the "screensize" preference, 5 when unset.
     */
    public Long screenSize;

    public VideoViewCustom videoView;
    public SubtitleView subtitleView;
    /**
     * Its mediaPlayer is set only in onPrepared, so a load before the first prepare downloads the
     * file but attaches nothing.
     */
    public SubtitleHandler subtitleHandler = new SubtitleHandler();
    public SeekBar seekBar;
    public TextView positionText;
    public View seekOverlay, controlsRoot;
    public ImageButton playButton, rewindButton, forwardButton, previousButton, nextButton;
    public CountDownTimer hideTimer;
    public ProgressBar progressView;
    public TextView audioButton, subsText, qualityButton;
    public ListView audioListView, subsListView, qualityList;

    /**
     * Set by resetHideTimer and cleared by hideControls; onKeyDown restarts the countdown only
     * while it is true.
     */
    public Boolean controlsVisible = false;
    /**
     * Cleared whenever a new stream is requested and in onDestroy; VodProgressUpdater keeps
     * looping only while it is true.
     */
    public Boolean playing = false;
    public Integer startPosition = 0;
    public Integer savedPosition = 0;
    public Integer resumePosition = 0;
    public Integer selectedAudioIndex = 0;
    public String[] audioCodes;
    /**
     * "auto" stays for vod and vip; for series, onCreate replaces episodeNumber and episodeId from
     * the EPISODE and EPISODE_ID extras.
     */
    public String episodeNumber = "auto";
    public String episodeCode = "auto";
    public String episodeId = "auto";
    public String currentUrl = "";
    public String quality = "pref";
    public String subUrl = "na";
    // Set to 1 by the episode checks when they move to another episode.
    public int index = 0;
    public int playState = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Mode 0 is MODE_PRIVATE, the same store the other screens use.
        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", 0);
        language = settings.getString("languagesaved", "th");
        session = settings.getString("Session", "");
        screenSize = settings.getLong("screensize", 5);

        LocaleHelper.setLocale(this.getBaseContext(), language);
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build());

        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vod_player_classic);

        videoView = (VideoViewCustom) findViewById(R.id.videoView);
        subtitleView = (SubtitleView) findViewById(R.id.subs_box);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        positionText = (TextView) findViewById(R.id.textView11);
        seekOverlay = findViewById(R.id.seekLayout);
        controlsRoot = findViewById(R.id.overlay);
        progressView = (ProgressBar) findViewById(R.id.bufferLoader);
        playButton = (ImageButton) findViewById(R.id.btnPlayPause);
        rewindButton = (ImageButton) findViewById(R.id.btnRewind);
        forwardButton = (ImageButton) findViewById(R.id.btnForward);
        previousButton = (ImageButton) findViewById(R.id.btnPrevious);
        nextButton = (ImageButton) findViewById(R.id.btnNext);
        audioButton = (TextView) findViewById(R.id.menuAudio);
        subsText = (TextView) findViewById(R.id.menuSubs);
        qualityButton = (TextView) findViewById(R.id.menuQuality);
        audioListView = (ListView) findViewById(R.id.listAudio);
        subsListView = (ListView) findViewById(R.id.listSubs);
        qualityList = (ListView) findViewById(R.id.listQuality);

        findViewById(R.id.btnBack).setOnClickListener(new ClickHandler2(this, 7));
        rewindButton.setOnFocusChangeListener(FocusAlphaListener2.classicPrimary);
        nextButton.setOnFocusChangeListener(FocusAlphaListener2.classicSecondary);
        previousButton.setOnFocusChangeListener(FocusAlphaListener.CLASSIC);
        playButton.setOnFocusChangeListener(FocusAlphaGroupListener.CLASSIC);
        forwardButton.setOnFocusChangeListener(FocusAlphaGroupListener.CLASSIC_ALT);
        seekBar.setOnKeyListener(new KeyHandler(this, 2));
        videoView.setOnTouchListener(new TouchListener2(this, 2));
        // The seek is applied on release; the bar counts the player's milliseconds.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                videoView.seekTo(seek.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
            }
        });

        final PlayerPreparedListener preparedListener = new PlayerPreparedListener(this, 2);
        // Wraps the shared listener so the spinner is hidden and subtitleHandler gets the
        // MediaPlayer before PlayerPreparedListener runs.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressView.setVisibility(View.GONE);
                subtitleHandler.mediaPlayer = mediaPlayer;
                preparedListener.onPrepared(mediaPlayer);
            }
        });
        videoView.setOnCompletionListener(new CompletionListener(this, 2));
        videoView.setOnErrorListener(new PlaybackErrorListener(this, 2));

        // The TYPE extra must be present. vod and vip have no episodes, so previous and next are
        // hidden and the episode fields stay "auto".
        if (getIntent().getStringExtra("TYPE").equals("vod") || getIntent().getStringExtra("TYPE").equals("vip")) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            // EPISODE must be a number string, because playNextEpisode and btnPrevClick parse it
            // with Integer.valueOf.
            episodeNumber = getIntent().getStringExtra("EPISODE");
            episodeId = getIntent().getStringExtra("EPISODE_ID");
        }
        // Controls come up first, so the overlay and its countdown are showing while the first
        // stream loads.
        showControls();
        playEpisode();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        Configuration override = new Configuration(newBase.getResources().getConfiguration());
        SharedPreferences prefs = getSharedPreferences("ihdfiveUserInfo", MODE_PRIVATE);
        override.densityDpi = prefs.getInt("screen_scale", 240);
        applyOverrideConfiguration(override);
    }

    @Override
    public final void onDestroy() {
        // playing is cleared first so VodProgressUpdater's loop ends; the countdown is cancelled
        // so it cannot fire after destroy.
        playing = false;
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        videoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * Loads the episode in episodeId (or the CODE extra for movies) from its saved position.
     */
    public final void playEpisode() {
        // Clearing resumePosition keeps a new episode from inheriting the previous one's position.
        resumePosition = 0;
        reloadPlayer();
    }

    /**
     * VodEpisodeCheckTask leaves the previous episode's id in episodeCode.
     */
    public final void reloadEpisode() {
        episodeId = episodeCode;
        playEpisode();
    }

    public final void playNextEpisode() {
        if (getIntent().getStringExtra("TYPE").equals("serie") || getIntent().getStringExtra("TYPE").equals("series")) {
            // Only series reach this line, and onCreate set their episodeNumber, so it parses; for
            // example "4" asks for "5".
            String next = String.valueOf(Integer.valueOf(episodeNumber) + 1);
            // The two-slot array is scratch space handed to the task.
            new ClassicNextEpisodeCheckTask(this, next, new String[2]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
    }

    /**
     * Asks for the stream again after a subtitle choice, from resumePosition.
     */
    public final void reload() {
        // Unlike playEpisode, this keeps resumePosition, so a subtitle change resumes where
        // playback was.
        reloadPlayer();
    }

    /**
     * Asks for the stream again with the current audio, quality and subtitle choices, from
     * resumePosition (0 means the server's last position).
     */
    public final void reloadPlayer() {
        // Playback counts as stopped while the stream is fetched, and the spinner stays up until
        // onPrepared hides it.
        playing = false;
        progressView.setVisibility(View.VISIBLE);
        new ClassicTrackHolder(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    /**
     * Plays currentUrl; PlayerPreparedListener seeks to savedPosition once the stream is ready.
     */
    public final void startPlayback() {
        playing = false;
        // startPosition keeps a snapshot of savedPosition for the stream now loading.
        startPosition = savedPosition;
        progressView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(currentUrl));
    }

    public final void showControls() {
        controlsRoot.setVisibility(View.VISIBLE);
        seekOverlay.setVisibility(View.VISIBLE);
        // Focus goes to play, so a following centre press acts on that button.
        playButton.requestFocus();
        resetHideTimer();
    }

    /**
     * Keeps the controls up for another HomeActivity.overlayDelay ms without moving the focus.
     */
    public final void resetHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        controlsRoot.setVisibility(View.VISIBLE);
        // Both the total time and the tick interval are overlayDelay; for example, with 5000 the
        // controls get one 5 s countdown.
        hideTimer = new ClassicHideTimer(this, HomeActivity.overlayDelay, HomeActivity.overlayDelay);
        hideTimer.start();
        controlsVisible = true;
    }

    public final void hideControls() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        // The three track lists close too, so none is left over the video once the overlay goes.
        audioListView.setVisibility(View.GONE);
        subsListView.setVisibility(View.GONE);
        qualityList.setVisibility(View.GONE);
        seekOverlay.setVisibility(View.GONE);
        controlsRoot.setVisibility(View.GONE);
        controlsVisible = false;
    }

    /**
     * Back: with the controls hidden it reports the position and leaves, otherwise it hides them.
     */
    public final void closePlayer() {
        // Example: the first Back with controls showing only hides them; a second Back reports the
        // position and leaves.
        if (controlsRoot.getVisibility() != View.VISIBLE) {
            reportPosition(String.valueOf(videoView.getCurrentPosition()));
            finish();
        } else {
            hideControls();
        }
    }

    @Override
    public final void onBackPressed() {
        closePlayer();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Centre or Enter with the controls hidden only shows them and consumes the key. Any other
        // key while controlsVisible restarts the countdown and then gets the default handling.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && controlsRoot.getVisibility() != View.VISIBLE) {
            showControls();
            return true;
        }
        if (controlsVisible) {
            resetHideTimer();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the position in milliseconds to the listener of the title's type; the reply is only
     * logged.
     */
    public final void reportPosition(final String position) {
        final String code = getIntent().getStringExtra("CODE");
        final String type = getIntent().getStringExtra("TYPE");
        // episodeNumber is captured now, so a later episode change cannot alter the report.
        final String episode = episodeNumber;
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String api = getResources().getString(R.string.api_url);
                String url = api + "vod/listener/?movie_code=" + code + "&movie_lastposition=" + position + "&user_loggedsession=" + session;
                // vod is the default URL, vip uses the xxx listener, and serie or series add the
                // season and episode; for example, serie "AB", season "1", episode "3" at 120000
                // ms gives
                // serie_code=AB&serie_season=1&serie_episode=3&episode_lastposition=120000.
                if (type.equals("vip")) {
                    url = api + "xxx/listener/?movie_code=" + code + "&movie_lastposition=" + position + "&user_loggedsession=" + session;
                }
                if (type.equals("serie") || type.equals("series")) {
                    url = api + "series/listener/?serie_code=" + code + "&serie_season=" + getIntent().getStringExtra("SEASON") + "&serie_episode=" + episode + "&episode_lastposition=" + position + "&user_loggedsession=" + session;
                }
                Log.e("XML", new XmlFetcher().fetchUrl(url));
                return null;
            }
        }.execute();
    }

    public void btnPlayClick(View view) {
        resetHideTimer();
        if (videoView.isPlaying()) {
            // The icon shows the action the next press will take: play while paused, pause while
            // playing.
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
            videoView.pause();
        } else {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            videoView.start();
        }
    }

    // 30000 ms is a 30 s jump back or forward.
    public void btnFrClick(View view) {
        resetHideTimer();
        videoView.seekTo(videoView.getCurrentPosition() - 30000);
    }

    public void btnFfClick(View view) {
        resetHideTimer();
        videoView.seekTo(videoView.getCurrentPosition() + 30000);
    }

    public void btnNextClick(View view) {
        resetHideTimer();
        // The position is reported before switching, so the server keeps it for the episode being
        // left.
        reportPosition(String.valueOf(videoView.getCurrentPosition()));
        playNextEpisode();
    }

    /**
     * Episode "1" has no previous one, so no request is made.
     */
    public void btnPrevClick(View view) {
        resetHideTimer();
        reportPosition(String.valueOf(videoView.getCurrentPosition()));
        // Example: episode "3" asks VodEpisodeCheckTask for "2".
        if ((getIntent().getStringExtra("TYPE").equals("serie") || getIntent().getStringExtra("TYPE").equals("series")) && !episodeNumber.equals("1")) {
            String previous = String.valueOf(Integer.valueOf(episodeNumber) - 1);
            new VodEpisodeCheckTask(this, previous, new String[2]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
    }

    /**
     * At most one of the audio, subtitle and quality lists is open; the countdown is stopped while
     * one is.
     */
    public void txtAudioClick(View view) {
        toggleList(audioListView);
    }

    public void txtSubClick(View view) {
        toggleList(subsListView);
    }

    public void txtQualityClick(View view) {
        toggleList(qualityList);
    }

    /**
     * Closing the open list restarts the countdown; opening one closes the other two, selects the
     * first row and takes focus.
     */
    public final void toggleList(ListView list) {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (list.getVisibility() == View.VISIBLE) {
            list.setVisibility(View.GONE);
            resetHideTimer();
        } else {
            audioListView.setVisibility(View.GONE);
            subsListView.setVisibility(View.GONE);
            qualityList.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            list.setSelection(0);
            list.requestFocus();
        }
    }

    /**
     * Side-loaded subtitles: load(url, mime) downloads a subtitle file and adds it to the playing
     * stream as a timed-text track, which subtitleView shows; load("off", null) stops them.
     */
    public final class SubtitleHandler {
        /**
         * Null until the first onPrepared.
         */
        public MediaPlayer mediaPlayer;

        public final void load(final String url, final String mime) {
            // "off" only hides the view; no track is changed here.
            if (url.equals("off")) {
                subtitleView.setVisibility(View.GONE);
                return;
            }
            new AsyncTask<Object, Object, File>() {
                @Override
                protected File doInBackground(Object... params) {
                    // The file name comes from the URL's hashCode, so loading the same URL again
                    // overwrites the same cache file.
                    File file = new File(getCacheDir(), "subtitle" + url.hashCode());
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        // Copies the body in 1 KB chunks until read returns -1.
                        byte[] bytes = new byte[1024];
                        int count;
                        while ((count = in.read(bytes)) != -1) {
                            out.write(bytes, 0, count);
                        }
                        out.close();
                        in.close();
                        connection.disconnect();
                        return file;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed download returns null, so onPostExecute stops before touching
                        // the player.
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(File file) {
                    if (file == null || mediaPlayer == null) {
                        return;
                    }
                    try {
                        mediaPlayer.addTimedTextSource(file.getAbsolutePath(), mime);
                        MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
                        // Scanning from the end selects the last timed-text track listed.
                        for (int i = tracks.length - 1; i >= 0; i--) {
                            if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                                mediaPlayer.selectTrack(i);
                                break;
                            }
                        }
                        // The view is shown only after addTimedTextSource and selectTrack ran
                        // without an exception.
                        subtitleView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
