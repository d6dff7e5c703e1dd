/*
 * Full-screen live TV player that plays a channel's HLS stream with ExoPlayer and lays a timed
 * overlay over it, holding a category gallery, a channel gallery, channel info and a volume bar.
 * onCreate reads the user's settings, binds the views, starts the channel named in the launching
 * intent through loadChannel and starts CategoryLoadTask; startPlayer turns a stream URL into a
 * new player. Remote keys drive the rest through onKeyDown: next/previous and typed digits ask the
 * server's zap endpoint for a channel, D-pad up/down either change the volume or move focus
 * between the galleries, and back or an overlay tap first hides the overlay and then closes the
 * player. Category selection and zapping each store a random token in a field and hand it to a
 * delayed runnable, so in a quick run of selections only the newest token matches the field. State
 * lives in public fields, open to the helper classes that are handed the activity.
 */
package com.melvizo.tvapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.uptv.v3.R;

import app.iptv.ui.ActionClickListener;
import app.iptv.ui.CategoryUpdater;
import app.iptv.ui.ChannelPlayTask;
import app.iptv.ui.ClickHandler2;
import app.iptv.ui.ImageLoader;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.MultiClickListener;
import app.iptv.ui.StreamUpdateRunnable;
import app.iptv.ui.TouchListener2;
import app.iptv.ui.VolumeSeekListener;
import app.iptv.ui.XmlFetcher;

import app.iptv.log.ApiLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TvExoPlayerActivityNative extends Activity {

    /**
     * Read from settings in onCreate; while false, channels whose code contains "xxx-" open
     * PinActivity instead of playing.
     */
    public Boolean privateEnabled = false;
    /**
     * Static, so language and session are shared with code that has no activity reference; both
     * are reloaded from settings in each onCreate and session goes into every zap request.
     */
    public static String language = "th";
    public static String session = "";

    /**
     * Set in onCreate so other code can reach the running player activity.
     */
    public static TvExoPlayerActivityNative instance= null;

    static {
        // Runs when the class is first initialised, before any call to getNativeKey can happen; if
        // the library cannot be loaded, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("keys");
    }

    public static native String getNativeKey();

    public SimpleExoPlayer player;
    public PlayerView playerView;

    /**
     * 9999 is the default when no category position was saved under "lastselcat"; loadCategory
     * overwrites it with the gallery's current position.
     */
    public Integer selectedCategoryIndex = 9999;
    public ImageView thumbnailView;
    public TextView channelTitleText,nextTitleText,nextTitleText2,currentNameText;
    public TextView dateText;
    public String lastChannel;
    public SeekBar volumeBar;

    public LinearLayout infoLayout;
    public LinearLayout navLayout;

    public ProgressBar loader;

    public RelativeLayout overlayLayout;
    public CountDownTimer overlayTimer;

    public Gallery categoryGallery,channelGallery;

    public ArrayList<HashMap<String, String>> channelList = new ArrayList<>();
    public ArrayList<HashMap<String, String>> categoryList = new ArrayList<>();

    /**
     * 0 only until the first category selection; CategorySelectListener loads that first category
     * at once and debounces every later one.
     */
    public int pendingCategoryToken = 0;
    /**
     * Overwritten by each zap with the token handed to that zap's StreamUpdateRunnable.
     */
    public int pendingZapToken = 0;
    /**
     * Set while a debounced category change is pending; D-pad down into the channel gallery is
     * refused while it is true.
     */
    public Boolean categoryLoading = false;
    public Boolean categoryNavFlag = false;
    /**
     * Remembers which gallery showOverlay focuses when the overlay becomes visible: true for
     * channels, false for categories.
     */
    public Boolean channelPanelFocused = false;
    public String streamUrl = "";
    public String cryptUrl = "";
    public String hasPackage = "0";
    public Long screenSize;
    public int selectedIndex;
    public AudioManager audioManager=null;

    public int cachedIndex;

    /**
     * Kept in step with the overlay by showOverlay and hideOverlay; showOverlay uses it to choose
     * between focusing a gallery and only restarting the running timer.
     */
    public Boolean overlayVisible = false;
    /**
     * Digits typed on the remote, at most four; appendDigit sends the whole string as the zap id.
     */
    public String numberInput = "";
    /**
     * Zap number of the channel last reached by a zap; prev and next zaps send it as czap so the
     * server steps from there.
     */
    public String currentZapCode = "";
    public String playResponse = "";

    /**
     * Builds a new player for every stream and replaces the field, then binds it to playerView.
     */
    public void startPlayer(String streamUrl)
    {
        // The media source chain is HLS only: data source factory, playlist parser and tracker,
        // extractor and error policy all feed one HlsMediaSource for the parsed URI.
        String userAgent = Util.getUserAgent(this, "exo-demo");
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
        DefaultHlsDataSourceFactory hlsDataSourceFactory = new DefaultHlsDataSourceFactory(dataSourceFactory);
        DefaultHlsPlaylistParserFactory parserFactory = new DefaultHlsPlaylistParserFactory();
        HlsExtractorFactory extractorFactory = HlsExtractorFactory.DEFAULT;
        DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
        DefaultCompositeSequenceableLoaderFactory loaderFactory = new DefaultCompositeSequenceableLoaderFactory();
        Uri uri = Uri.parse(streamUrl);
        DefaultHlsPlaylistTracker playlistTracker = new DefaultHlsPlaylistTracker(hlsDataSourceFactory, loadErrorPolicy, parserFactory);
        HlsMediaSource mediaSource = new HlsMediaSource(uri, hlsDataSourceFactory, extractorFactory, loaderFactory, loadErrorPolicy, playlistTracker);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultLoadControl loadControl = new DefaultLoadControl(bandwidthMeter, 60000, 60000, 10000, 10000);
        // Each call creates a fresh player and overwrites the field, so onBackPressed and
        // exitPlayer release only the newest one.
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), loadControl);
        playerView.setPlayer(player);
        // FIT keeps the video's aspect ratio inside the view, leaving bars where the shapes
        // differ.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        player.prepare(mediaSource);
        // Playback begins as soon as enough is buffered; the loader is hidden right after prepare,
        // not when the first frame appears.
        player.setPlayWhenReady(true);
        loader.setVisibility(View.GONE);
    }

    /**
     * Hides the overlay and restores the full immersive flags, hiding both the status and
     * navigation bars again.
     */
    public void hideOverlay() {
        overlayLayout.setVisibility(View.INVISIBLE);
        overlayVisible = false;
        // HIDE_NAVIGATION and FULLSCREEN are set here and dropped in showOverlay, so the system
        // bars may show only while the overlay is up.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * isItem true shows the overlay with the info and nav rows hidden, the volume-only view used
     * by volume keys; false shows the full menu.
     */
    public void showOverlay(Boolean isItem)    {

        if(isItem)
        {
            infoLayout.setVisibility(View.INVISIBLE);
            navLayout.setVisibility(View.INVISIBLE);
        }
        else
        {

            infoLayout.setVisibility(View.VISIBLE);
            navLayout.setVisibility(View.VISIBLE);
        }


        // Focus moves only when the overlay is newly shown; if it is already visible, the running
        // hide timer is cancelled so just one timer is ever counting.
        if(!overlayVisible)
        {
            overlayLayout.setVisibility(View.VISIBLE);
            if(channelPanelFocused)
            {channelGallery.requestFocus();}else
            {categoryGallery.requestFocus();}
        }
        else
        {overlayTimer.cancel();}

        // The tick interval equals the whole duration, so onTick does nothing and onFinish hides
        // the overlay after HomeActivity.overlayDelay milliseconds of no further calls.
        overlayTimer = new CountDownTimer(HomeActivity.overlayDelay, HomeActivity.overlayDelay) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                hideOverlay();
                return;
            }
        }.start();
        overlayVisible = true;
        getWindow().getDecorView().setSystemUiVisibility(   View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * The zap task. StreamUpdateRunnable reads the activity back from it.
     */
    public abstract class PlayerTaskCallback extends AsyncTask {
        public final TvExoPlayerActivityNative activity = TvExoPlayerActivityNative.this;
    }

    /**
     * mode is "prev", "next" or "zapid"; any other value leaves the request URL empty. The fetch
     * and parse run on the thread pool, the UI update in onPostExecute.
     */
    public void zapChannel(final String mode)
    {
        loader.setVisibility(View.VISIBLE);

        // One-element arrays let the anonymous task write results from doInBackground that
        // onPostExecute and StreamUpdateRunnable then read.
        final String[] channelCode = {""};
        final String[] zap = {""};
        final String[] channelName = {""};

        new PlayerTaskCallback()
        {

            @Override
            protected Object doInBackground(Object[] params)
            {

                XmlFetcher xmlFetcher = new XmlFetcher();
                String reqUrl = "";
                if(mode.equals("prev"))
                {reqUrl = getResources().getString(R.string.api_url)+"tv/ch/get/zap/?mode=prev&czap="+currentZapCode+"&user_loggedsession="+session;}
                if(mode.equals("next"))
                {reqUrl = getResources().getString(R.string.api_url)+"tv/ch/get/zap/?mode=next&czap="+currentZapCode+"&user_loggedsession="+session;}
                if(mode.equals("zapid"))
                {reqUrl = getResources().getString(R.string.api_url)+"tv/ch/get/zap/?mode=zapid&czap="+numberInput+"&user_loggedsession="+session;}
                // The executor argument (the activity) is passed as params but not read; the query
                // is built only from mode, currentZapCode or numberInput, and session.
                String xmlResponse = xmlFetcher.fetchUrl(reqUrl);

                Log.e("XML",xmlResponse);

                Document doc = null;
               try
                {
                    doc = xmlFetcher.parseXml(xmlResponse);}
                catch (DOMException u) {}

                if (doc != null)
                {
                    // Every channel element overwrites the same slots, so the values kept are
                    // those of the last one; with no element or a failed parse the slots stay
                    // empty.
                    NodeList _nodes = doc.getElementsByTagName("channel");

                    for (int i = 0; i < _nodes.getLength(); i++)
                    {
                        Element e = (Element) _nodes.item(i);

                        channelCode[0] = xmlFetcher.getTagText(e, "channel_code");
                        zap[0] = xmlFetcher.getTagText(e, "zap");
                        channelName[0] = xmlFetcher.getTagText(e, "channel_name");
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                // An empty channelCode is not "na", so when nothing was parsed currentZapCode
                // becomes empty and the label reads ": ".
                if(!channelCode[0].equals("na"))
                {currentZapCode = zap[0];
                    String zapLabel = zap[0] + ": " + channelName[0];
                    // The label shows until the zapped channel's EPG clears it.
                    currentNameText.setText(zapLabel);
                }
                    // Both cases go on to StreamUpdateRunnable, which plays the channel or reports
                    // "na". nextInt(9900) + 99 gives 99..9998, so a token is never 0. Each new zap
                    // overwrites pendingZapToken, and an earlier runnable then holds a token that
                    // no longer matches the field.
                    int randomToken = new Random().nextInt(9900) + 99;
                    pendingZapToken = randomToken;

                    // onPostExecute runs on the main thread, so this Handler posts to the main
                    // looper; the runnable gets the task itself, whose activity field leads back
                    // here.
                    new Handler().postDelayed(new StreamUpdateRunnable(this,randomToken,channelCode,mode), 1000);


            }}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);

    }

    /**
     * Typing 1 then 2 zaps with czap=1 and then czap=12; a fifth digit is ignored because this
     * method only appends up to four.
     */
    public void appendDigit(String dig) {
        if (numberInput.length() < 4) {
            numberInput = numberInput + dig;
            // The typed number shows at once and is zapped to; only the last digit's zap plays.
            currentNameText.setText(numberInput);
            zapChannel("zapid");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d("KeyDown",""+keyCode);

        if(keyCode==KeyEvent.KEYCODE_MEDIA_NEXT)
        {zapChannel("next");}

        if(keyCode==KeyEvent.KEYCODE_MEDIA_PREVIOUS)
        {zapChannel("prev");}


        // Enter shows the full menu unless the volume-only overlay is up (overlay not invisible,
        // nav row invisible); the key is consumed in both cases.
        if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
        {if( !(overlayLayout.getVisibility()!=View.INVISIBLE && navLayout.getVisibility()==View.INVISIBLE) ){showOverlay(false);} return true; }

        // D-pad up/down act as volume keys unless both the overlay and its nav row are fully
        // visible. This check must come before the gallery branches below, or
        // those branches would never see the key.
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP && (overlayLayout.getVisibility()!=View.VISIBLE || navLayout.getVisibility()!=View.VISIBLE ))
        {
            adjustVolume("up");
            showOverlay(true);
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (overlayLayout.getVisibility()!=View.VISIBLE || navLayout.getVisibility()!=View.VISIBLE ))
        {
            adjustVolume("down");
            showOverlay(true);
            return true;
        }

        // Moving up from channels hands focus back to the category gallery and restores the
        // selected category's text to white; super then does the gallery's normal focus move.
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP && channelGallery.hasFocus() && overlayLayout.getVisibility()==View.VISIBLE)
        {
            channelPanelFocused = false;
            TextView selItem = ((TextView)categoryGallery.getSelectedView().findViewById(R.id.txtCatName ));
            selItem.setTextColor(getResources().getColor(R.color.colorWhite));

            showOverlay(false);
            return super.onKeyDown(keyCode, event);
        }

        if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && categoryGallery.hasFocus() && overlayLayout.getVisibility()==View.VISIBLE)
        {
            // Focus stays on categories when the channel gallery is empty or a category change is
            // still pending.
            if(channelGallery.getAdapter().getCount()<=0)
            {return true;}

            if(categoryLoading)
            {return true;}


            channelPanelFocused = true;
            TextView selItem = ((TextView)categoryGallery.getSelectedView().findViewById(R.id.txtCatName ));
            // The primary colour marks which category the channel row belongs to while focus is
            // down in the channels.
            selItem.setTextColor(getResources().getColor(R.color.colorPrimary));

            showOverlay(false);
            return super.onKeyDown(keyCode, event);
        }

        // Consumed so the media key does nothing here.
        if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE )
        {return true;}



        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            adjustVolume("up");
            showOverlay(true);
            return true;
        }


        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            adjustVolume("down");
            showOverlay(true);
            return true;
        }

        if(keyCode == KeyEvent.KEYCODE_MUTE)
        {
            adjustVolume("mute");
            showOverlay(true);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_1)
        {appendDigit("1");return true;}
        if (keyCode == KeyEvent.KEYCODE_2)
        {appendDigit("2");return true;}
        if (keyCode == KeyEvent.KEYCODE_3)
        {appendDigit("3");return true;}
        if (keyCode == KeyEvent.KEYCODE_4)
        {appendDigit("4");return true;}
        if (keyCode == KeyEvent.KEYCODE_5)
        {appendDigit("5");return true;}
        if (keyCode == KeyEvent.KEYCODE_6)
        {appendDigit("6");return true;}
        if (keyCode == KeyEvent.KEYCODE_7)
        {appendDigit("7");return true;}
        if (keyCode == KeyEvent.KEYCODE_8)
        {appendDigit("8");return true;}
        if (keyCode == KeyEvent.KEYCODE_9)
        {appendDigit("9");return true;}
        // A leading zero is dropped: 0 is appended only after another digit has been typed.
        if (keyCode == KeyEvent.KEYCODE_0)
        {if(!numberInput.equals("")){appendDigit("0");}return true;}


        // Any other key while the overlay is up, such as left/right inside a gallery, restarts the
        // hide countdown without changing what is shown.
        if(overlayVisible)
        {overlayTimer.cancel();
            overlayTimer = new CountDownTimer(HomeActivity.overlayDelay, HomeActivity.overlayDelay) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    hideOverlay();
                    return;
                }
            }.start();

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // The first back press only hides the overlay. The activity finishes
        // only when the overlay is already hidden. There is no player yet while no stream has
        // started, as when the PIN screen was asked for a private channel.
        if(overlayLayout.getVisibility()!=View.INVISIBLE)
        {overlayTimer.cancel();
            hideOverlay();
            return;
        }

        if(overlayLayout.getVisibility()==View.INVISIBLE)
            {if(player != null)
            {player.release();
            player.setPlayWhenReady(false);}

        finish();
                super.onBackPressed();
            return;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

        // The base context is attached first because getSharedPreferences delegates to it;
        // applyOverrideConfiguration must run here, before the activity's resources are first
        // used, or it throws.
        Configuration conf = new Configuration(newBase.getResources().getConfiguration());
        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo",  Context.MODE_PRIVATE);
        // Layout density follows the stored screen_scale setting, 240 dpi when unset, regardless
        // of the device's own density.
        conf.densityDpi = settings.getInt("screen_scale", 240);

        applyOverrideConfiguration(conf);
    }

    /**
     * Same release-and-finish path as the second back press, for callers that close the player
     * directly.
     */
    public void exitPlayer()
    {
        if(player != null)
        {player.release();
        player.setPlayWhenReady(false);}

        finish();
        super.onBackPressed();

    }

    /**
     * An overlay tap mirrors the back key: hide the overlay if it is showing, otherwise release
     * the player and close.
     */
    public void onOverlayClick()
    {
        if(overlayLayout.getVisibility()!=View.INVISIBLE)
        {
            Log.d("Click","tvOverlayVisible");
            overlayTimer.cancel();
            hideOverlay();
        }
        else if(overlayLayout.getVisibility()==View.INVISIBLE)
        {
            Log.d("Click","tvOverlayInvisible");
            if(player != null)
            {player.release();
            player.setPlayWhenReady(false);}

            finish();
            super.onBackPressed();
        }
    }

    /**
     * Moves the seek bar one step; setProgress clamps to 0..max, and max is the music stream's
     * maximum volume set in onCreate, so repeated presses stop at the ends.
     */
    public void adjustVolume(String mode)
    {
        if(mode.equals("up"))
        {volumeBar.setProgress(volumeBar.getProgress()+1);}
        if(mode.equals("down"))
        {volumeBar.setProgress(volumeBar.getProgress()-1);}
        if(mode.equals("mute"))
        {volumeBar.setProgress(Integer.parseInt("0"));}

    }

    public void loadChannel(final String channelCode)
    {
        // The thumbnail URL is the image base URL plus "tv/png/", the channel code and ".png".
        new ImageLoader(this).displayImage(getResources().getString(R.string.image_url) + "tv/png/" + channelCode + ".png",thumbnailView);

        ApiLogger.log(new StringBuilder().append(getResources().getString(R.string.image_url)).append("tv/png/").append(channelCode),".png","chThumb");
        // Recorded before playback so lastChannel names the channel being loaded even if it is
        // held back for a PIN.
        lastChannel = channelCode;

        loader.setVisibility(View.VISIBLE);
        AsyncTask channelPlayTask = new ChannelPlayTask(this,channelCode);
        // Codes containing "xxx-" are private: without privateEnabled the PIN screen opens and the
        // task is built but never executed.
        if(channelCode.contains("xxx-"))
        {
            if(!privateEnabled)
            {
                Intent pinIntent = new Intent(this, PinActivity.class);
                pinIntent.putExtra("from","tv");
                startActivity(pinIntent);
            }
            else
            {  channelPlayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,this);}
        }
        else
        {channelPlayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,this);}

    }

    public void loadCategory(final String categoryCode) {

        // The gallery position is saved, not the category id; onCreate reads it back into
        // selectedCategoryIndex.
        selectedCategoryIndex = categoryGallery.getSelectedItemPosition();

        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo",  Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("lastselcat", selectedCategoryIndex);
        // commit writes synchronously on the main thread, so the position is on disk before the
        // channel load starts.
        editor.commit();

        loader.setVisibility(View.VISIBLE);
        // A new empty list replaces the old channels before ChannelLoadTask starts, so the old
        // list is no longer referenced through channelList.
        channelList = new ArrayList<HashMap<String, String>>();
        new ChannelLoadTask(this,categoryCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,this);

    }

    /**
     * Drives category changes from the gallery's selection; the first selection loads at once and
     * later ones go through CategoryUpdater after a 600 ms delay.
     */
    public final class CategorySelectListener implements AdapterView.OnItemSelectedListener  {
        /**
         * Exposes the outer activity to whatever holds the listener; CategoryUpdater is given the
         * listener itself.
         */
        public final TvExoPlayerActivityNative activity = TvExoPlayerActivityNative.this;
        public View lastView = null;

        @Override
        @TargetApi(16)
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

            showOverlay(false);
            TextView selItem = null;
            if (lastView != null) {
                selItem = ((TextView) lastView.findViewById(R.id.txtCatName));
            }
            selItem = ((TextView) v.findViewById(R.id.txtCatName));

            // Set current item as last
            lastView = v;

            TvExoPlayerActivityNative.this.categoryGallery.requestFocus();
            // Each later selection stores a fresh token and posts an update for it; a quicker next
            // selection overwrites the field, so earlier posted updates hold tokens that no longer
            // match.
            if (pendingCategoryToken != 0) {
                categoryLoading = true;
                int randomToken = new Random().nextInt(9900) + 99;
                pendingCategoryToken = randomToken;
                new Handler().postDelayed(new CategoryUpdater(this, randomToken, position), 600);
            } else {
                // The first selection stores a nonzero token, which sends every later selection
                // down the delayed branch above.
                int randomToken = new Random().nextInt(9900) + 99;
                pendingCategoryToken = randomToken;

                loadCategory(categoryList.get(position).get("category_id"));

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Channel selection only keeps the full overlay up and restarts its timer; it does not start
     * playback.
     */
    public final class ItemSelectListener implements AdapterView.OnItemSelectedListener  {

        @Override
        @TargetApi(16)
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

            showOverlay(false);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Settings are read before super.onCreate, so language, session and privateEnabled are set
        // before any view or task uses them.
        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo",  Context.MODE_PRIVATE);
        language = settings.getString("languagesaved", "th");
        session = settings.getString("Session","");

        privateEnabled = settings.getBoolean("private_enabled", false);

        settings.getBoolean("classichome",false);
        settings.getBoolean("extplayer",false);

        settings.getString("screen","phone");
        screenSize = settings.getLong("screensize",5);

        super.onCreate(savedInstanceState);

        LocaleHelper.setLocale(getBaseContext(), language);

        // requestWindowFeature must come before setContentView, which is why the window setup
        // precedes the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only the layout flags are set here, so the system bars can still show until hideOverlay
        // adds the hide flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


        setContentView(R.layout.activity_tv_exo_player_native);
        loader = (ProgressBar) findViewById(R.id.loader);
        playerView = (PlayerView) findViewById(R.id.player_view2);
        playerView.setOnTouchListener(new TouchListener2(this,1));

        // Published only after the layout is set, so code reaching instance finds playerView and
        // loader bound.
        instance = this;

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        thumbnailView = (ImageView) findViewById(R.id.chThumb);
        dateText = (TextView) findViewById(R.id.txtDateStr);
        volumeBar= (SeekBar)findViewById(R.id.volBar);
        overlayLayout = (RelativeLayout)findViewById(R.id.tvOverlay);
        infoLayout = (LinearLayout)findViewById(R.id.linearLayout2);
        navLayout = (LinearLayout)findViewById(R.id.linayout22);
        loader = (ProgressBar) findViewById(R.id.loader);

        categoryGallery = (Gallery) findViewById(R.id.galleryTvCats);
        channelGallery = (Gallery) findViewById(R.id.galleryTvChannels);

        SharedPreferences settingsa = getSharedPreferences("ihdfiveUserInfo",  Context.MODE_PRIVATE);
        selectedCategoryIndex = settingsa.getInt("lastselcat",9999);

        currentNameText = (TextView) findViewById(R.id.textView);
        channelTitleText = (TextView) findViewById(R.id.titlenamechannel);
        nextTitleText = (TextView) findViewById(R.id.nexttitlenamechannel);
        nextTitleText2 = (TextView) findViewById(R.id.nexttitlenamechannel2);
        TextView nextTitleText22 = (TextView) findViewById(R.id.nexttitlenamechannel3);
        TextView textDesc = (TextView)findViewById(R.id.textDesc);

        overlayLayout.setOnClickListener(new MultiClickListener(this,4));
        playerView.setOnClickListener(new ClickHandler2(this,5));
        final ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new ActionClickListener(this,5));

        // The launching intent must carry a LASTCHANNEL extra; it is the first channel played,
        // before any category is loaded.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        lastChannel = extras.getString( "LASTCHANNEL");

        Log.e("sentdata",lastChannel);
        loader.setVisibility(View.VISIBLE);

        loadChannel(lastChannel);

///////////////////// BEGIN - Area For Category MENU /////////////////////////////
        categoryList = new ArrayList<HashMap<String, String>>();
        new CategoryLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,this);

        // Day/month/year with no leading zeros, formatted with the US locale so the digits do not
        // follow the app language.
        String dateAsText = new SimpleDateFormat("d/M/yyyy", Locale.US).format(Calendar.getInstance().getTime());
        dateText.setText(dateAsText);

        audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The bar's range matches the music stream's volume steps, so each adjustVolume step is
        // one system volume step; VolumeSeekListener reacts to changes.
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

    }

}
