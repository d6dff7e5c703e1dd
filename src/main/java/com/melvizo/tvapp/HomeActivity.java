/*
 * Runs the home screen: loads saved user settings into static fields, inflates a landscape tablet
 * layout or a portrait phone layout with a navigation drawer, and fills rows of horizontal lists.
 * Each row loader fetches XML from the API with the session id in a background task, turns each
 * matching element into a HashMap, then on the main thread binds an adapter and click listeners;
 * the "new" movie row also fills the hero banner. loadPreferences must run before the layout is
 * chosen, because screenType, languageCode and sessionId steer the layout, the locale and the
 * request URLs built here. onResume keeps a one-minute keep-alive timer running, and the drawer,
 * back dialog and player helpers start other screens.
 */
package com.melvizo.tvapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.WindowDecorActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.iptv.ui.ActionClickListener;
import app.iptv.ui.BackgroundFocusListener;
import app.iptv.ui.ChannelClickListener;
import app.iptv.ui.ChannelCryptTask;
import app.iptv.ui.ChannelFavoriteTask;
import app.iptv.ui.ClickHandler;
import app.iptv.ui.ClickHandler2;
import app.iptv.ui.ClickListener;
import app.iptv.ui.ContentClickHandler;
import app.iptv.ui.ContentItemClickListener;
import app.iptv.ui.DialogClickListener2;
import app.iptv.ui.FavoriteStatusTask2;
import app.iptv.ui.FocusHighlightListener5;
import app.iptv.ui.FocusScrollListener;
import app.iptv.ui.HomeMenu;
import app.iptv.ui.ItemClickHandler3;
import app.iptv.ui.ItemClickListener;
import app.iptv.ui.KeepAliveTask;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.MediaListAdapter;
import app.iptv.ui.MediaListAdapter2;
import app.iptv.ui.MultiClickListener;
import app.iptv.ui.PackageSummaryTask;
import app.iptv.ui.ScrollAlphaListener2;
import app.iptv.ui.ScrollFocusListener;
import app.iptv.ui.ScrollTargetFocusListener;
import app.iptv.ui.XmlFetcher;

import com.uptv.v3.R;

import image.Images;

import it.sephiroth.android.library.widget.HListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.iptv.ui.PreloadRunnable;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Extends AppCompatActivity for the support action bar used by the phone layout, and receives
 * drawer item selections as the navigation listener; only the phone branches register it, through
 * setupNavigationHeader.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Set only in the phone branch of onCreate; with the tablet layout these three stay null.
     */
    public NavigationView navView;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Static handle on the most recently created home activity, assigned at the end of onCreate;
     * openAccountSettings and the logout menu item go through it, so they act on the newest
     * instance, which need not be this one.
     */
    public static HomeActivity instance = null;
    /**
     * These static defaults hold until loadPreferences overwrites them, and because they are
     * static every instance and every other class reads and writes the same copies.
     */
    public static String languageCode = "th";
    /**
     * lastChannelName is the one value here that loadPreferences does not reload, so
     * openLastChannel passes its initial name unless other code assigns it; userName and userIp
     * start null until the first load.
     */
    public static String sessionId = "",userName,userIp,screenType = "", lastChannel = "hd-ch3",lastChannelIcon = "hd-ch3",lastChannelName = "Channel 3";

    static {
        // Loads the native library named keys when the class is first initialised, which
        // getNativeKey needs; if the library is absent, class initialisation fails with an
        // UnsatisfiedLinkError and the activity cannot start.
        System.loadLibrary("keys");
    }

    /**
     * Read from the screensize preference, with a default of 5.
     */
    public Long screenSize;
    /**
     * Set in onCreate to the category container's top position, in pixels, minus 100.
     */
    public Integer scrollThreshold = 0;
    public NestedScrollView catScroll;

    /**
     * The base context is wrapped for font injection first, and only then are preferences read,
     * because getSharedPreferences needs the base context that super.attachBaseContext installs.
     * applyOverrideConfiguration has to run here, before anything asks for resources, or the
     * platform rejects it with an IllegalStateException.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        Configuration override = new Configuration(newBase.getResources().getConfiguration());
        // The density comes from screen_scale, 240 when unset, on a copy of the incoming
        // configuration; a stored 320 makes resources resolve as for a 320 dpi screen, so one dp
        // becomes 320 / 160 = 2 pixels.
        override.densityDpi = getSharedPreferences("ihdfiveUserInfo",
                Context.MODE_PRIVATE).getInt("screen_scale", 240);
        applyOverrideConfiguration(override);
    }
    /**
     * Implemented in the native library loaded by the static block above.
     */
    public static native String getNativeKey();

    /**
     * Static, so a value reloaded from the overlayDelay preference is seen by every reader; 5000
     * is the default.
     */
    public static int overlayDelay = 5000;

    /**
     * View fields filled by findViewById in onCreate; an id missing from the inflated layout
     * leaves its field null.
     */
    public LinearLayout catContainer,heroBox,noContentsLayout;
    public TextView catRTitle,catUpdTitle,catPopSTitle,catNsTitle,catPopVTitle,catSrTitle,catTgsTitle,catOgsTitle,catTvTitle,catLeTitle,heroTitle,heroDescription,itemsTitle;
    public HListView catRList,catOgsList,catPopSList,catNsList,catPopVList,catSrList,catTgsList,catTvList,catTvRList,catUpdList,catLeList,itemGrid;
    public Button heroPlayButton,heroFavButton,heroTrailerButton;
    /**
     * Not assigned in this class, so it keeps 0 unless other code sets it; openLastChannel passes
     * it as SUBCATPOSITION.
     */
    public int subCatPosition;
    /**
     * Trailer id of the banner title, set by showHeroBanner; the value "NA" hides the trailer
     * button.
     */
    public String heroTrailerId;
    /**
     * Code of the first title in the "new" movie row, set just before loadHomeFeature starts.
     */
    public String currentContentCode;
    public Boolean loadedFlag;
    public TextView accountLabel;
    public ImageView pageBackground,pageBackground2,pageBackgroundDark;
    public Button menuButton;
    public static Boolean startupFlag;
    public ImageView accountIcon;

    /**
     * From the private_enabled preference; it decides whether the tablet menu button and the phone
     * drawer's private item are shown, and whether the private item asks for a PIN first.
     */
    public Boolean privateEnabled = false;
    /**
     * From the extplayer preference; openLastChannel uses it to choose between the built-in player
     * and the ChannelCryptTask path.
     */
    public Boolean externalPlayer = false;
    /** Whether the hero movie is a favourite: FavoriteStatusTask2 and FavoriteTask write it. */
    public Boolean isFavorite = false;
    public Boolean firstLaunch = true;
    /**
     * Becomes true at the end of the first onResume and stays true.
     */
    public Boolean resumedOnce = false;
    /**
     * From the classichome preference; when true, the drawer's home and TV items open the
     * alternative screens.
     */
    public Boolean classicHome = false;

    /**
     * Static flag shared by all instances; when it is true and the private option is off, the next
     * onResume rebuilds the tablet menu or the phone drawer header once and clears the flag.
     */
    public static Boolean pendingMenuRefresh = false;

    /**
     * Registers this activity for drawer selections and writes the user line into the first header
     * view; it needs navView, so it is called only for the phone layout. With an empty user name
     * and IP the text reads "User:  IP: ".
     */
    public final void setupNavigationHeader() {
        navView.setNavigationItemSelectedListener(this);
        TextView tv = navView.getHeaderView(0)
                .findViewById(R.id.accountText_phone);
        tv.setText("User: " + userName + " IP: " + userIp);
    }

    /**
     * Copies each of the 18 strings into an extra named like its parameter and opens the series
     * detail screen; callers must pass them in this parameter order, where poster and background
     * come before director, not in the order the extras are written.
     */
    public static void openSerieDetails(HomeActivity homeActivity, String serie_code, String serie_name, String serie_youtubeid, String serie_poster, String serie_background, String serie_director, String serie_actors, String serie_year, String serie_studio, String serie_rating, String serie_imdbrating, String serie_country, String serie_audio, String serie_subtitles, String serie_description, String available_res, String serie_seasons,String serie_tags) {
        Intent intent = new Intent(homeActivity, SerieDetails.class);
        intent.putExtra("serie_code", serie_code);
        intent.putExtra("serie_name", serie_name);
        intent.putExtra("serie_youtubeid", serie_youtubeid);
        intent.putExtra("serie_director", serie_director);
        intent.putExtra("serie_actors", serie_actors);
        intent.putExtra("serie_year", serie_year);
        intent.putExtra("serie_studio", serie_studio);
        intent.putExtra("serie_rating", serie_rating);
        intent.putExtra("serie_poster", serie_poster);
        intent.putExtra("serie_background", serie_background);
        intent.putExtra("serie_imdbrating", serie_imdbrating);
        intent.putExtra("serie_country", serie_country);
        intent.putExtra("serie_audio", serie_audio);
        intent.putExtra("serie_subtitles", serie_subtitles);
        intent.putExtra("serie_description", serie_description);
        intent.putExtra("available_res", available_res);
        intent.putExtra("serie_seasons", serie_seasons);
        intent.putExtra("serie_tags", serie_tags);
        homeActivity.startActivity(intent);
    }

    /**
     * Starts ChannelFavoriteTask on the thread pool with the channel code, a new one-element
     * String array and the activity as its parameter; the call returns at once and does not wait
     * for the task.
     */
    public static void loadHomeContent(HomeActivity homeActivity, String channelCode) {
        String[] results = new String[1];
        (new ChannelFavoriteTask(homeActivity,channelCode,results)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,homeActivity);
    }

    /**
     * Starts FavoriteStatusTask2 on the thread pool with a new one-element array; loadVodCategory
     * calls it right after currentContentCode gets the hero title's code.
     */
    public static void loadHomeFeature(HomeActivity homeActivity) {
        String[] strArr = new String[1];
        (new FavoriteStatusTask2(homeActivity,strArr)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,homeActivity);
    }

    /**
     * Static, so one timer is shared across instances; onCreate and onResume cancel any previous
     * one, and onResume then schedules another.
     */
    public static Timer refreshTimer;

    @Override
    public final void onResume() {
        super.onResume();
        // Cancelling first keeps only one keep-alive schedule alive, even when another home
        // instance left its timer running.
        if (refreshTimer != null)  refreshTimer.cancel();
        refreshTimer = new Timer();
        // With delay 0 and period 60000 ms, the first KeepAliveTask starts at once and the next
        // ones one minute apart; each run is handed to the thread pool, so the timer thread itself
        // returns immediately.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                String[] strArr = new String[1];
                new KeepAliveTask(HomeActivity.this,strArr).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,HomeActivity.this);
            }
        }, 0, 60000);
        // Settings are reloaded on every resume so that changes made on another screen, such as
        // the private option or the session, apply when the user comes back.
        loadPreferences();
        // Tablet: the menu button appears only while the private option is on. Phone: the drawer's
        // private item follows the same flag.
        if (screenType.equals("tablet")) {
            if(!privateEnabled){
                menuButton.setVisibility(View.GONE);
                if(pendingMenuRefresh) {
                    // The flag is cleared before the rebuild, so each request rebuilds the menu
                    // once.
                    pendingMenuRefresh = false;
                    HomeMenu homeMenu = new HomeMenu(this);
                    homeMenu.bindViews();
                }
            }
            else{
                menuButton.setVisibility(View.VISIBLE);
            }
        }
        else {
            Menu menu = navView.getMenu();
            MenuItem item2 = menu.findItem(R.id.nav_private);
            if (!privateEnabled) {
                item2.setVisible(false);
                if(pendingMenuRefresh){
                    pendingMenuRefresh = false;
                    setupNavigationHeader();
                }
            } else {
                item2.setVisible(true);

            }
        }
        // Any stored session shorter than three characters, including the empty default with
        // length 0, opens the error screen in a new task; this activity is not finished, and the
        // keep-alive timer is already running.
        if (sessionId.length() < 3) {
            Intent i = new Intent(this, ErrorActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        if (firstLaunch && resumedOnce) {
        }
        // Marked after the first resume completes.
        resumedOnce = true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Settings load before super.onCreate and before any view is touched: the locale call
        // needs languageCode, and the branch below picks the layout from screenType, where any
        // value but "tablet", including the default "phone", gets the phone layout.
        loadPreferences();
        LocaleHelper.setLocale(getBaseContext(),languageCode);
        super.onCreate(savedInstanceState);
        Log.e("screensize: ",screenType);

        if (screenType.equals("tablet")) {
            HomeMenu homeMenu;
            // The fullscreen flag and the no-title feature are requested before setContentView;
            // requesting a window feature after content is set throws an AndroidRuntimeException.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_home);
            // Tablets are held in landscape, either direction by the sensor; phones are held in
            // portrait below.
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            getSupportActionBar().hide();
            // HomeMenu binds to views of the layout just inflated, so it must come after
            // setContentView.
            homeMenu = new HomeMenu(this);
            homeMenu.bindViews();
            homeMenu.refreshSummary();
        } else {
            setContentView(R.layout.activity_drawer_home);
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((WindowDecorActionBar) getSupportActionBar()).mDecorToolbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            // Before the bar is shown, the cast above sets display options through the support
            // library's internal toolbar field; setDisplayOptions replaces every flag, leaving
            // only the custom view option until setDisplayHomeAsUpEnabled below adds home-as-up.
            getSupportActionBar().show();
            navView = (NavigationView) findViewById(R.id.nav_view);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout);

            // The toggle is registered as a drawer listener so its indicator follows drawer
            // slides, and syncState then matches the indicator to the drawer's current open or
            // closed state.
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();

            // Shows the home button, whose taps onOptionsItemSelected passes to the toggle to open
            // or close the drawer.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            setupNavigationHeader();
        }
        // Sets the process-wide default font path from the font string resource; a resource value
        // of name.ttf resolves to fonts/name.ttf in the assets, and the fontPath attribute lets a
        // view name its own font.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build());


        // onCreate always runs before onResume, which schedules a fresh timer, so this only stops
        // a timer left by an earlier instance.
        if (refreshTimer != null)  refreshTimer.cancel();

        final String image_url = getResources().getString(R.string.image_url);
        accountIcon = (ImageView) findViewById(R.id.accountIcon);

        LinearLayout linearLayoutSetting = (LinearLayout) findViewById(R.id.linearLayout_setting);
        // Every id is looked up in whichever layout was inflated; an id absent from it yields
        // null, and the listener calls below then throw a NullPointerException.
        catRList = (HListView) findViewById(R.id.ListCatR);
        catRTitle = (TextView) findViewById(R.id.textCatR);
        catPopVList = (HListView) findViewById(R.id.ListCatPopV);
        catPopVTitle = (TextView) findViewById(R.id.textCatPopV);
        catUpdList = (HListView) findViewById(R.id.ListCatUpd);
        catUpdTitle = (TextView) findViewById(R.id.textCatUpd);
        catPopSList = (HListView) findViewById(R.id.ListCatPopS);
        catPopSTitle = (TextView) findViewById(R.id.textCatPopS);
        catNsList = (HListView) findViewById(R.id.ListCatNS);
        catNsTitle = (TextView) findViewById(R.id.textCatNS);
        catSrList = (HListView) findViewById(R.id.ListCatSR);
        catSrTitle = (TextView) findViewById(R.id.textCatSR);
        catTgsList = (HListView) findViewById(R.id.ListCatTGS);
        catTgsTitle = (TextView) findViewById(R.id.textCatTGS);
        catOgsList = (HListView) findViewById(R.id.ListCatOGS);
        catOgsTitle = (TextView) findViewById(R.id.textCatOGS);
        catLeList = (HListView) findViewById(R.id.ListCatLE);
        catLeTitle = (TextView) findViewById(R.id.textCatLE);
        catTvTitle = (TextView) findViewById(R.id.textCatTV);
        catTvList = (HListView) findViewById(R.id.ListCatTv);
        catTvRList = (HListView) findViewById(R.id.ListCatTvR);
        itemsTitle = (TextView) findViewById(R.id.textItems);
        itemGrid = (HListView) findViewById(R.id.gridItems);
        noContentsLayout = (LinearLayout) findViewById(R.id.layoutNoContents);
        pageBackground = (ImageView) findViewById(R.id.page_background);
        pageBackground2 = (ImageView) findViewById(R.id.page_background2);
        pageBackgroundDark = (ImageView) findViewById(R.id.page_background_dark);
        catScroll = (NestedScrollView) findViewById(R.id.cat_scroll);
        menuButton = (Button) findViewById(R.id.btnMenuXxx);
        FrameLayout fLoader = (FrameLayout) findViewById(R.id.loader);
        Button btn = (Button) findViewById(R.id.button7);


        catContainer = (LinearLayout) findViewById(R.id.catContainer);
        heroBox = (LinearLayout) findViewById(R.id.heroBox);
        heroPlayButton = (Button) findViewById(R.id.heroPlay);
        heroFavButton = (Button) findViewById(R.id.heroFav);
        heroTrailerButton = (Button) findViewById(R.id.heroTrailer);
        heroTitle = (TextView) findViewById(R.id.heroTitle);
        heroDescription = (TextView) findViewById(R.id.heroDescription);

        LinearLayout luGen = (LinearLayout) findViewById(R.id.luGen);
        TextView txtFileSize = (TextView) findViewById(R.id.txtFileSize);
        TextView txtFileDate = (TextView) findViewById(R.id.txtFileDate);
        TextView txtFileDuration = (TextView) findViewById(R.id.txtFileDuration);
        Chronometer chronometer = (Chronometer) findViewById(R.id.chronometer);

        scrollThreshold = catContainer.getTop() - 100;
        // Each row gets one of three focus listener classes plus an index, and no two rows share
        // the same class and index; catLeList gets none.
        itemGrid.setOnFocusChangeListener(new FocusScrollListener(this,0));
        catTvList.setOnFocusChangeListener(new ScrollFocusListener(this,1));
        catTvRList.setOnFocusChangeListener(new ScrollTargetFocusListener(this,0));
        catRList.setOnFocusChangeListener(new FocusScrollListener(this,1));
        catNsList.setOnFocusChangeListener(new ScrollFocusListener(this,2));
        catOgsList.setOnFocusChangeListener(new ScrollTargetFocusListener(this,1));
        catPopSList.setOnFocusChangeListener(new FocusScrollListener(this,2));
        catPopVList.setOnFocusChangeListener(new ScrollFocusListener(this,3));
        catSrList.setOnFocusChangeListener(new ScrollTargetFocusListener(this,2));
        catTgsList.setOnFocusChangeListener(new FocusScrollListener(this,3));
        catUpdList.setOnFocusChangeListener(new ScrollFocusListener(this,0));

        // The empty-state layout starts hidden and the movie grid visible; each loader hides the
        // empty-state layout again when it starts.
        noContentsLayout.setVisibility(View.GONE);
        itemGrid.setVisibility(View.VISIBLE);

        (new PreloadTask()).execute();

        if (screenType.equals("tablet")) {
            // Only the tablet layout wires the account icon; on phones the account screen is
            // reached through the drawer.
            accountIcon.setOnClickListener(new ActionClickListener(this,2));
        }

        TextView userLabel =  (TextView) findViewById(R.id.textView2);
        TextView packageLabel = (TextView) findViewById(R.id.textView3);
        // The phone layout shows this text in the drawer header instead.
        if (screenType.equals("tablet")) {
            userLabel.setText("User: " + userName + " IP: " + userIp);
        }
        String[] recapTablet = {""};
        String[] recapPhone = {""};
        // Runs on the thread pool, so unlike the row loaders it does not wait behind PreloadTask
        // on the serial queue; the two one-element arrays and the package label are handed to the
        // task.
        new PackageSummaryTask(this,recapTablet,recapPhone,packageLabel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HomeActivity.this);
        // Registered on the scroll view's tree observer, so the listener runs on every scroll
        // change of the category scroll view.
        catScroll.getViewTreeObserver().addOnScrollChangedListener(new ScrollAlphaListener2(this));
        // Published last, so static readers of instance see an activity whose views are already
        // bound.
        instance = this;
    }

    /**
     * Background task whose only job is to run PreloadRunnable and stay busy until it returns; it
     * has no onPostExecute, so nothing runs on the main thread when it ends.
     */
    public final class PreloadTask extends AsyncTask<Void,Void,Void>
    {
        @Override
        public final Void doInBackground(Void[] args)
        {
            // A separate thread runs the runnable and join blocks until it ends; if the wait is
            // interrupted, the exception is printed and doInBackground returns at once while the
            // thread keeps running.
            Thread homeContentThread = new Thread(new PreloadRunnable(HomeActivity.this));
            homeContentThread.start();

            try
            {
                homeContentThread.join();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * The TV row loader. The row listeners get the task and read the activity from outer.
     */
    public abstract class ChannelLoadTask extends AsyncTask {
        public final HomeActivity outer = HomeActivity.this;
    }

    /**
     * The movie row loader. The row listeners get the task and read the activity from outer or
     * activity.
     */
    public abstract class ContentLoadTask extends AsyncTask {
        public static final int rowType = 1;
        public final HomeActivity outer = HomeActivity.this, activity = HomeActivity.this;
    }

    /**
     * The series row loader. The row listeners get the task and read the activity from home,
     * homeActivity or activity.
     */
    public abstract class HomeRowListener extends AsyncTask {
        public final HomeActivity home = HomeActivity.this, homeActivity = HomeActivity.this, activity = HomeActivity.this;
    }

    public final void loadTvCategory(String categoryId) {
        // The empty-state layout and both TV rows are hidden before the fetch, so a TV row becomes
        // visible again only once a list has been bound to it.
        noContentsLayout.setVisibility(View.GONE);
        catTvList.setVisibility(View.GONE);
        catTvRList.setVisibility(View.GONE);
        // TvList is filled only in doInBackground and read only in onPostExecute, which AsyncTask
        // runs on the main thread after the background step has completed.
        ArrayList TvList = new ArrayList();
        new ChannelLoadTask() {
            @Override
            public void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                // One adapter over the fetched list serves whichever row the category id selects.
                MediaListAdapter2 adapter = new MediaListAdapter2(HomeActivity.this, TvList, 1);
                if (categoryId == "pop") {
                    catTvList.setVisibility(View.VISIBLE);
                    catTvTitle.setVisibility(View.VISIBLE);
                    catTvList.setAdapter(adapter);
                    // The listeners receive this task, which gives them the activity through
                    // outer, and the same list as the adapter, so a clicked position indexes the
                    // same map in both.
                    catTvList.setOnItemClickListener(new ChannelClickListener(this,TvList));
                    catTvList.setOnItemLongClickListener(new ContentItemClickListener(this,TvList,0));
                }
                if (categoryId == "latest") {
                    catTvRList.setVisibility(View.VISIBLE);
                    catTvRList.setAdapter(adapter);
                    // The latest row swaps roles: ItemClickListener takes short clicks and
                    // ChannelClickListener takes long clicks.
                    catTvRList.setOnItemClickListener(new ItemClickListener(this,TvList,0));
                    catTvRList.setOnItemLongClickListener(new ChannelClickListener(this,TvList));
                }
            }

            @Override
            public Object doInBackground(Object[] params) {
                XmlFetcher parser = new XmlFetcher();
                // The category id and session id are appended without URL encoding, so both must
                // already be query-safe; for "pop" the query is catid=pop&user_loggedsession=
                // followed by the session id.
                String url = getResources().getString(R.string.api_url) + "tv/ch/get/cat/?catid=" + categoryId + "&user_loggedsession=" + sessionId;
                String XML = parser.fetchUrl(url);
                Log.e("XML_url", url);
                // Each key names both the XML child tag that is read and the map key it is stored
                // under.
                final String KEY_CHANNEL = "channel";          // parent node
                final String KEY_CHANNEL_CODE = "channel_code";
                final String KEY_CHANNEL_NAME = "channel_name";
                final String KEY_CHANNEL_ICON = "channel_icon";
                final String KEY_HAVE_PACKAGE = "have_package";
                final String KEY_CHANNEL_SCREENSHOT = "channel_screenshot";
                final String KEY_CHANNEL_STATUS = "channel_status";
                final String KEY_IS_FAVORITE = "is_favorite";

                Document doc = null;
                // Only a DOMException is caught here: it leaves doc null, the list stays empty,
                // and onPostExecute then binds an empty list.
                try {
                    doc = parser.parseXml(XML);
                } catch (DOMException dex) {
                }
                if (doc != null) {
                    // getElementsByTagName matches channel elements at any depth in document
                    // order, so the row keeps the server's order, with one map per element.
                    final NodeList nl = doc.getElementsByTagName(KEY_CHANNEL);
                    for (int i = 0; i < nl.getLength(); i++) {
                        HashMap map = new HashMap();
                        Element e = (Element) nl.item(i);
                        map.put(KEY_CHANNEL_CODE, parser.getTagText(e, KEY_CHANNEL_CODE));
                        map.put(KEY_CHANNEL_NAME, parser.getTagText(e, KEY_CHANNEL_NAME));
                        map.put(KEY_CHANNEL_ICON, parser.getTagText(e, KEY_CHANNEL_ICON));
                        map.put(KEY_HAVE_PACKAGE, parser.getTagText(e, KEY_HAVE_PACKAGE));
                        map.put(KEY_CHANNEL_SCREENSHOT, parser.getTagText(e, KEY_CHANNEL_SCREENSHOT));
                        map.put(KEY_CHANNEL_STATUS, parser.getTagText(e, KEY_CHANNEL_STATUS));
                        map.put(KEY_IS_FAVORITE, parser.getTagText(e, KEY_IS_FAVORITE));
                        TvList.add(map);
                    }
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, this);
    }

    public final void loadVodCategory(String categoryId) {
        // Routes one movie category into a row: "new" fills the hero banner and the item grid,
        // "pop" the popular row, and every other id the updated row.
        noContentsLayout.setVisibility(View.GONE);
        ArrayList VodList = new ArrayList();
        new ContentLoadTask() {
            @Override
            public void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                MediaListAdapter mla = new MediaListAdapter(HomeActivity.this, VodList, 1);
                if (categoryId.equals("new")) {
                    // Without a new movie (the fetch failed or listed none) the hero and the grid stay unfilled.
                    if (VodList.isEmpty()) return;
                    // The banner always shows the first movie of the "new" list, with arguments in
                    // showHeroBanner's order; currentContentCode is set before the
                    // favourite-status task starts, and the hero box is made visible only after
                    // both.
                    showHeroBanner((String) ((HashMap) VodList.get(0)).get("content_code"),(String) ((HashMap) VodList.get(0)).get("content_name_en"),(String) ((HashMap) VodList.get(0)).get("content_youtubeid"),(String) ((HashMap) VodList.get(0)).get("content_background"),(String) ((HashMap) VodList.get(0)).get("content_description"),(String) ((HashMap) VodList.get(0)).get("content_lastpos"));
                    currentContentCode = (String) ((HashMap) VodList.get(0)).get("content_code");
                    loadHomeFeature(HomeActivity.this);
                    itemsTitle.setVisibility(View.VISIBLE);
                    itemGrid.setVisibility(View.VISIBLE);
                    itemGrid.setAdapter(mla);
                    // Item grid clicks use ContentItemClickListener with index 1, while the TV
                    // long-click path uses index 0.
                    itemGrid.setOnItemClickListener(new ContentItemClickListener(this,VodList,1));
                    heroBox.setVisibility(View.VISIBLE);
                }
                else if (categoryId.equals("pop")) {
                    catPopVTitle.setVisibility(View.VISIBLE);
                    catPopVList.setVisibility(View.VISIBLE);
                    catPopVList.setAdapter(mla);
                    catPopVList.setOnItemClickListener(new ItemClickListener(this,VodList,1));
                } else {
                    // Any category id other than "new" and "pop" lands here, so an unknown id
                    // still fills the updated row.
                    catUpdTitle.setVisibility(View.VISIBLE);
                    catUpdList.setVisibility(View.VISIBLE);
                    catUpdList.setAdapter(mla);
                    catUpdList.setOnItemClickListener(new ContentClickHandler(this,VodList,0));
                }
            }

            @Override
            public Object doInBackground(Object[] objArr) {
                XmlFetcher xmlFetcher = new XmlFetcher();
                // The URL carries language, category and session unencoded; the log line below
                // builds it again from the same parts.
                String XML = xmlFetcher.fetchUrl(getResources().getString(R.string.api_url) + "vod/get/cat/?lang=" + languageCode + "&catid=" + categoryId + "&user_loggedsession=" + sessionId);

                Log.e("XMLURL",getResources().getString(R.string.api_url) + "vod/get/cat/?lang=" + languageCode + "&catid=" + categoryId + "&user_loggedsession=" + sessionId);
                final String KEY_MOVIE = "movie";

                Document doc = null;
                try {
                    doc = xmlFetcher.parseXml(XML);
                } catch (DOMException dex) {
                }
                if (doc != null) {
                    final NodeList nl = doc.getElementsByTagName(KEY_MOVIE);
                    for (int i = 0; i < nl.getLength(); i++) {
                        HashMap map = new HashMap();
                        Element e = (Element) nl.item(i);
                        // movie_* tags are stored under content_* keys with content_type "movie",
                        // so movie and series maps share key names, told apart by content_type;
                        // lastpos becomes content_lastpos, while available_res, has_mkv and tag1
                        // keep their names.
                        map.put("content_type", "movie");
                        map.put("content_code", xmlFetcher.getTagText(e, "movie_code"));
                        map.put("content_name_en", xmlFetcher.getTagText(e, "movie_name_en"));
                        map.put("content_youtubeid", xmlFetcher.getTagText(e, "movie_youtubeid"));
                        map.put("content_director", xmlFetcher.getTagText(e, "movie_director"));
                        map.put("content_actors", xmlFetcher.getTagText(e, "movie_actors"));
                        map.put("content_year", xmlFetcher.getTagText(e, "movie_year"));
                        map.put("content_poster", xmlFetcher.getTagText(e, "movie_poster"));
                        map.put("content_background", xmlFetcher.getTagText(e, "movie_background"));
                        map.put("content_studio", xmlFetcher.getTagText(e, "movie_studio"));
                        map.put("content_runtime", xmlFetcher.getTagText(e, "movie_runtime"));
                        map.put("content_rating", xmlFetcher.getTagText(e, "movie_rating"));
                        map.put("content_imdbrating", xmlFetcher.getTagText(e, "movie_imdbrating"));
                        map.put("available_res", xmlFetcher.getTagText(e, "available_res"));
                        map.put("content_description", xmlFetcher.getTagText(e, "movie_description"));
                        map.put("content_audio", xmlFetcher.getTagText(e, "movie_audio"));
                        map.put("content_audio_id",xmlFetcher.getTagText(e, "movie_audio_id"));
                        map.put("content_subtitles", xmlFetcher.getTagText(e, "movie_subtitles"));
                        map.put("content_lastpos",xmlFetcher.getTagText(e, "lastpos"));
                        map.put("has_mkv",xmlFetcher.getTagText(e, "has_mkv"));
                        map.put("tag1",xmlFetcher.getTagText(e, "tag1"));
                        VodList.add(map);
                    }
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, this);
    }

    /**
     * Copies each of the 19 strings into an extra named like its parameter, so the detail screen
     * reads them by those names; callers must follow this parameter order, where poster and
     * background come right after the trailer id.
     */
    public final void openMovieDetails(String movie_code, String movie_name_en, String movie_youtubeid, String movie_poster, String movie_background, String movie_director, String movie_actors, String movie_year, String movie_studio, String movie_runtime, String movie_rating, String movie_imdbrating, String available_res, String movie_description, String movie_audio, String movie_audio_id, String movie_subtitles, String lastpos, String has_mkv) {
        Intent intent = new Intent(this, MovieDetails.class);
        intent.putExtra("movie_code", movie_code);
        intent.putExtra("movie_name_en", movie_name_en);
        intent.putExtra("movie_youtubeid", movie_youtubeid);
        intent.putExtra("movie_director", movie_director);
        intent.putExtra("movie_actors", movie_actors);
        intent.putExtra("movie_year", movie_year);
        intent.putExtra("movie_studio", movie_studio);
        intent.putExtra("movie_runtime", movie_runtime);
        intent.putExtra("movie_poster", movie_poster);
        intent.putExtra("movie_background", movie_background);
        intent.putExtra("movie_rating", movie_rating);
        intent.putExtra("movie_imdbrating", movie_imdbrating);
        intent.putExtra("available_res", available_res);
        intent.putExtra("movie_description", movie_description);
        intent.putExtra("movie_audio", movie_audio);
        intent.putExtra("movie_audio_id", movie_audio_id);
        intent.putExtra("movie_subtitles", movie_subtitles);
        intent.putExtra("lastpos", lastpos);
        intent.putExtra("has_mkv", has_mkv);

        startActivity(intent);
    }

    /**
     * Arguments in call-site order: content code, English name, trailer id, background image URL,
     * description, last position. The image is fetched from the URL on a pool thread, since network
     * access on the main thread throws, and fades in on the main thread once it has come. Any
     * failure, such as a bad URL or an I/O error, is caught and logged; views already updated
     * before the failing step keep their new values.
     */
    public final void showHeroBanner(String contentCode,String contentName,String trailerId,String backgroundUrl,String description,String lastPosition) {
        try {
            URL imageUrl;
            if (screenType.equals("tablet")) {
                imageUrl = new URL(backgroundUrl);
            } else {
                imageUrl = new URL(backgroundUrl);
            }

            heroTitle.setText(contentName);
            heroDescription.setText(description);
            // Any value other than "0" counts as a saved position: "0" shows the play label and
            // "1520" the resume label; a null value throws, and the outer catch logs it after the
            // title and description were already set.
            if (!lastPosition.equals("0")) {
                heroPlayButton.setText(getString(R.string.play_resume_button));
            } else {
                heroPlayButton.setText(getString(R.string.play_button));
            }
            // imageUrl is assigned exactly once on each branch, so the lambda may capture it as
            // effectively final.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    final Bitmap ic = BitmapFactory.decodeStream(imageUrl.openConnection().getInputStream());
                    Drawable image = new BitmapDrawable(getResources(), ic);
                    runOnUiThread(() -> {
                        // pageBackground fades from transparent to opaque over 500 ms; the new
                        // image is set on it when the fade starts and copied to pageBackground2
                        // when it ends, so afterwards both views hold it, and at the start of the
                        // next fade pageBackground2 still holds the previous image.
                        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(pageBackground, View.ALPHA, 0.0f, 1.0f);
                        fadeIn.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                pageBackground2.setImageDrawable(image);
                            }
                            @Override
                            public void onAnimationStart(Animator animation) {
                                pageBackground.setImageDrawable(image);
                            }
                        });
                        fadeIn.setDuration(500);
                        fadeIn.start();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            heroTrailerId = trailerId;
            // The play listener gets this title's code, name and saved position; the favourite
            // listener gets only the activity and index 0.
            heroPlayButton.setOnClickListener(new ClickHandler(this, contentCode, contentName,lastPosition,0));
            heroFavButton.setOnClickListener(new MultiClickListener(this, 0));
            // A null trailer id throws here, after the play and favourite listeners were set; for
            // "NA" the button is hidden, and for any other id it gets a listener but is not made
            // visible, which is left to resetPreview.
            if (heroTrailerId.equals("NA")) {
                heroTrailerButton.setVisibility(View.GONE);
            }
            else {
                heroTrailerButton.setOnClickListener(new ClickHandler2(this, 1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the previous preview before another title's banner is shown: showHeroBanner hides
     * the trailer button for a title without a trailer, so it is shown again here.
     */
    public static void resetPreview(HomeActivity homeActivity) {
        homeActivity.heroTrailerButton.setVisibility(View.VISIBLE);
    }

    /**
     * Loads one series category by id. "pop", "new", "cat_rerun1" to "cat_rerun3" and "latest_eps"
     * each bind their own row.
     */
    public final void loadSeriesCategory(String categoryId) {

        noContentsLayout.setVisibility(View.GONE);
        ArrayList SeriesList = new ArrayList();
        new HomeRowListener() {
            @Override
            public void onPostExecute(Object obj) {


                super.onPostExecute(obj);
                MediaListAdapter mla = new MediaListAdapter(HomeActivity.this, SeriesList, 1);
                // Ids other than the six listed bind nothing, and their fetched list is dropped.
                if (categoryId.equals("pop")) {
                    catPopSList.setVisibility(View.VISIBLE);
                    catPopSTitle.setVisibility(View.VISIBLE);
                    catPopSList.setAdapter(mla);
                    catPopSList.setOnItemClickListener(new ItemClickHandler3(this,SeriesList,0));

                } else if (categoryId.equals("new")) {
                    catNsList.setVisibility(View.VISIBLE);
                    catNsTitle.setVisibility(View.VISIBLE);
                    catNsList.setAdapter(mla);
                    // "new" and "latest_eps" both use ClickListener with index 0, while "pop" and
                    // "cat_rerun2" share ItemClickHandler3 with indexes 0 and 1.
                    catNsList.setOnItemClickListener(new ClickListener(this,SeriesList,0));

                } else if (categoryId.equals("cat_rerun1")) {
                    catSrList.setVisibility(View.VISIBLE);
                    catSrTitle.setVisibility(View.VISIBLE);
                    catSrList.setAdapter(mla);

                    catSrList.setOnItemClickListener(new ContentClickHandler(this,SeriesList,1));
                } else if (categoryId.equals("cat_rerun2")) {
                    catTgsList.setVisibility(View.VISIBLE);
                    catTgsTitle.setVisibility(View.VISIBLE);
                    catTgsList.setAdapter(mla);
                    catTgsList.setOnItemClickListener(new ItemClickHandler3(this,SeriesList,1));

                } else if (categoryId.equals("cat_rerun3")) {
                    catOgsList.setVisibility(View.VISIBLE);
                    catOgsTitle.setVisibility(View.VISIBLE);
                    catOgsList.setAdapter(mla);
                    catOgsList.setOnItemClickListener(new ClickListener(this,SeriesList,1));
                } else if (categoryId.equals("latest_eps")) {
                    catLeList.setVisibility(View.VISIBLE);
                    catLeTitle.setVisibility(View.VISIBLE);
                    catLeList.setAdapter(mla);
                    catLeList.setOnItemClickListener(new ClickListener(this,SeriesList,0));
                }
            }

            @Override
            public Object doInBackground(Object[] objArr) {
                XmlFetcher cc = new XmlFetcher();
                String url;
                // "latest_eps" uses the latest-episodes endpoint, which takes neither language nor
                // category id; every other id goes to the category endpoint with both.
                if (categoryId.equals("latest_eps")) {
                    url = getResources().getString(R.string.api_url) + "series/get/episodes/latest/?user_loggedsession=" + sessionId;
                } else {
                    url = getResources().getString(R.string.api_url) + "series/get/cat/?lang=" + languageCode + "&catid=" + categoryId + "&user_loggedsession=" + sessionId;
                }
                String XML = cc.fetchUrl(url);
                Log.e("xurl", url);


                Document doc = null;
                try {
                    doc = cc.parseXml(XML);
                } catch (DOMException dex) {
                }
                if (doc != null) {

                    // Entries may come as serie or series elements; series is read only when no
                    // serie element exists, so a document holding both yields just the serie
                    // entries.
                    NodeList nl = doc.getElementsByTagName("serie");
                    if (nl.getLength() == 0) {
                        nl = doc.getElementsByTagName("series");
                    }

                    for (int i = 0; i < nl.getLength(); i++) {
                        HashMap map = new HashMap();
                        Element e = (Element) nl.item(i);
                        // Same content_* key scheme as the movie maps, with content_type "serie",
                        // plus content_country, content_seasons, content_tags and ep_number; these
                        // maps have no content_runtime, content_audio_id, content_lastpos or tag1.
                        map.put("content_type", "serie");
                        map.put("content_code", cc.getTagText(e, "serie_code"));
                        map.put("content_name_en", cc.getTagText(e, "serie_name"));
                        map.put("content_youtubeid", cc.getTagText(e, "serie_youtubeid"));
                        map.put("content_director", cc.getTagText(e, "serie_director"));
                        map.put("content_actors", cc.getTagText(e, "serie_actors"));
                        map.put("content_year", cc.getTagText(e, "serie_year"));
                        map.put("content_studio", cc.getTagText(e, "serie_studio"));
                        map.put("content_rating", cc.getTagText(e, "serie_rating"));
                        map.put("content_poster", cc.getTagText(e, "serie_poster"));
                        map.put("content_background", cc.getTagText(e, "serie_background"));
                        map.put("content_imdbrating", cc.getTagText(e, "serie_imdbrating"));
                        map.put("content_country", cc.getTagText(e, "serie_country"));
                        map.put("content_audio", cc.getTagText(e, "serie_audio"));
                        map.put("content_subtitles", cc.getTagText(e, "serie_subtitles"));
                        map.put("content_description", cc.getTagText(e, "serie_description"));
                        map.put("available_res", cc.getTagText(e, "available_res"));
                        map.put("content_seasons", cc.getTagText(e, "serie_seasons"));
                        map.put("content_tags", cc.getTagText(e, "serie_tags"));
                        map.put("ep_number", cc.getTagText(e, "ep_number"));
                        map.put("has_mkv", cc.getTagText(e, "has_mkv"));

                        // Season elements are searched at any depth under the series entry, and
                        // each is flattened into seasonList as number;title;poster, such as
                        // 1;Pilot;s1.jpg.
                        final NodeList sl = e.getElementsByTagName("season");
                        if (sl.getLength() > 0) {
                            // seasonList and seasonBuffer are activity fields shared by every
                            // series load, so they are reset for each series that has seasons; a
                            // series without seasons leaves them as the previous one left them.
                            seasonList.clear();
                            seasonBuffer.setLength(0);
                            for (int j = 0; j < sl.getLength(); j++) {
                                Element s = (Element) sl.item(j);
                                String se = cc.getTagText(s, "number") + ";" +
                                cc.getTagText(s, "title") + ";" +
                                cc.getTagText(s, "poster");
                                seasonList.add(se);
                            }
                            for (int j = 0; j < seasonList.size(); j++) {
                            }
                            try {
                                map.put("content_seasons", seasonBuffer.toString().substring(1));
                            } catch (Exception ex) {
                                Log.e("Error", cc.getTagText(e, "serie_name") + " " + seasonBuffer.toString());
                            }

                        }
                        // One map per series element, in document order.
                        SeriesList.add(map);
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, this);
    }

    /**
     * Scratch state for loadSeriesCategory's background step; it lives on the activity rather than
     * in the task, so it outlives each load.
     */
    public ArrayList seasonList = new ArrayList();
    public StringBuilder seasonBuffer = new StringBuilder();

    @Override
    public final void onBackPressed() {
        // Back never leaves directly: super is not called, and a confirmation dialog asks first;
        // only the positive button's DialogClickListener2 acts, while the negative button, with a
        // null listener, just dismisses.
        String title = "<font color='#ffffff'><b>" + getResources().getString(R.string.app_close_title) + "</b><br><br>" + getResources().getString(R.string.app_close_text) + "</font>";
        // Turning the HTML back into a plain String drops the bold and colour spans and keeps the
        // text, with the br tags as line breaks; the button labels are passed as Spanned text and
        // keep their white colour.
        title = Html.fromHtml(title).toString();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(title);

        alertDialogBuilder.setNegativeButton(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.generic_no) + "</font>"), null);
        alertDialogBuilder.setPositiveButton(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.generic_ok) + "</font>"), new DialogClickListener2(this, 0));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // getButton returns the buttons only after show has built the dialog, so the styling must
        // come after show.
        Button pButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button nButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Both buttons get the same dark background and are made focusable so a D-pad can move
        // between them; each has a focus listener of its own class.
        nButton.setBackgroundColor(Color.parseColor("#333333"));
        nButton.setFocusable(true);

        pButton.setBackgroundColor(Color.parseColor("#333333"));
        pButton.setFocusable(true);

        nButton.setOnFocusChangeListener(new BackgroundFocusListener(nButton, 0));
        pButton.setOnFocusChangeListener(new FocusHighlightListener5(pButton, 0));
    }

    public final void openAccountSettings() {
        // Checks the session before settings open: the summary request runs on the thread pool,
        // and onPostExecute logs out and opens the login screen when the first session element
        // reports nosession, or else the settings screen for the current layout.
        final ArrayList sessionList = new ArrayList();
        new AsyncTask() {

            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);

                // Only the first <session> element's status is used; without one it is "".
                String status = sessionList.isEmpty() ? "" : (String) ((HashMap) sessionList.get(0)).get("status");
                // A failed fetch or parse leaves the list empty, so the status is "" and settings
                // open as if the session were valid.
                if (status.equals("nosession")) {
                    // The toast and the login screen go through the static instance, the newest
                    // home activity.
                    Toast.makeText(HomeActivity.instance, "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();
                    logout();
                    Intent intent = new Intent(HomeActivity.instance, MainActivity.class);
                    HomeActivity.instance.startActivity(intent);
                } else {
                    Intent i;
                    // Tablet and phone use different settings screens; the tablet intent is built
                    // from the application context, but startActivity is called on the activity,
                    // so no new-task flag is needed.
                    if (screenType.equals("tablet")) {
                        i = new Intent(getApplicationContext(),OtherSetting.class);
                    } else {
                        i = new Intent(HomeActivity.this,OtherSetting_Phone.class);
                    }
                    startActivity(i);
                }
            }

            @Override
            public Object doInBackground(Object... params) {
                XmlFetcher xmlFetcher = new XmlFetcher();
                String XML = xmlFetcher.fetchUrl(getResources().getString(R.string.api_url) + "user/summary/?lang=" + languageCode + "&user_loggedsession=" + sessionId);
                Document doc = null;
                try {
                    doc = xmlFetcher.parseXml(XML);
                } catch (DOMException dex) {
                }
                if (doc != null) {
                    // Each session element adds one map holding its status text.
                    final NodeList sl = doc.getElementsByTagName("session");
                    for (int i = 0; i < sl.getLength(); i++) {
                        Element e = (Element) sl.item(i);
                        HashMap s = new HashMap();
                        s.put("status", xmlFetcher.getTagText(e, "status"));
                        sessionList.add(s);
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    public final void logout() {
        // on the serial executor, so that an exit queued after it waits for the request
        new AsyncTask() {

            @Override
            public void onPostExecute(Object obj) {
                super.onPostExecute(obj);
            }

            @Override
            public Object doInBackground(Object[] objArr) {
                XmlFetcher xmlFetcher = new XmlFetcher();
                // sessionId is read when the task runs, not when logout is called, so a change to
                // the static field in between is what gets sent; the response is ignored.
                xmlFetcher.fetchUrl(getResources().getString(R.string.api_url) + "user/logout/?user_loggedsession=" + sessionId);
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, this);
    }

    @Override
    public final void onNavigationItemSelected(MenuItem menuItem) {
        // The tapped item is marked checked, one screen is started per item, and the drawer is
        // closed at the end for every item, unknown ids included.
        menuItem.setChecked(true);
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.nav_home:
                if (!classicHome) {
                    // The home item starts another HomeActivity without flags, so a new instance
                    // goes on top of this one; with the classic option it opens the shortcuts
                    // screen instead.
                    intent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getApplicationContext(), ShortcutsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_account:
                // Settings open only after the session check finishes, while the drawer closes
                // right away.
                openAccountSettings();
                break;
            case R.id.nav_tv:
                if (!classicHome) {
                    intent = new Intent(getApplicationContext(), Tv_Home.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getApplicationContext(), TvActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_movie:
                intent = new Intent(getApplicationContext(), MovieActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_series:
                intent = new Intent(getApplicationContext(), SeriesActivity.class);
                startActivity(intent);
                break;
           case R.id.nav_rerun:
                intent = new Intent(getApplicationContext(), RerunActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_sport:
                intent = new Intent(getApplicationContext(), SportActivity.class);
                startActivity(intent);
                break;
           case R.id.nav_search:
                intent = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(intent);
                break;
           case R.id.nav_private:
                // Without the private option a PIN screen starts with from=tv; with it, the
                // private screen opens directly.
                if ((privateEnabled == false)) {
                    intent = new Intent(HomeActivity.this, PinActivity.class);
                    intent.putExtra("from", "tv");
                    startActivity(intent);
                } else {
                    intent = new Intent(getApplicationContext(), PrivateActivity.class);
                    startActivity(intent);
                }
                break;
           case R.id.nav_setting:
                intent = new Intent(HomeActivity.this,SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_logout:
                // The logout request is queued, then the static instance, the newest home activity
                // and possibly this one, is finished, the login screen is started, and this
                // activity is finished too.
                logout();
                instance.finish();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
                break;
            default:
                break;
        }
        drawerLayout.closeDrawers();
    }

    /**
     * Results come here from openInMxPlayer, which starts the player with request code 0.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The player may return without a result intent
        if (data == null) {
            return;
        }
        int i = data.getIntExtra("position", 0);
    }

    public final void loadPreferences() {
        // Reads the preferences file that attachBaseContext also uses and overwrites the static
        // settings; a missing key takes the default beside it, so a fresh install gets language
        // th, an empty session, the phone layout and an overlay delay of 5000.
        SharedPreferences mPrefs = getSharedPreferences("ihdfiveUserInfo", MODE_PRIVATE);
        languageCode = mPrefs.getString("languagesaved", "th");
        sessionId = mPrefs.getString("Session", "");
        userName = mPrefs.getString("user_name", "");
        userIp = mPrefs.getString("user_ip", "");
        lastChannel = mPrefs.getString("userLastChannel", "hd-ch3");
        lastChannelIcon = mPrefs.getString("userLastChannelIcon", "hd-ch3");
        mPrefs.getBoolean("livepause", false);
        mPrefs.getBoolean("mxplayer", false);
        mPrefs.getBoolean("classicplayer", false);
        externalPlayer = mPrefs.getBoolean("extplayer", false);
        privateEnabled = mPrefs.getBoolean("private_enabled", false);
        overlayDelay = mPrefs.getInt("overlayDelay", 5000);
        classicHome = mPrefs.getBoolean("classichome", false);
        // Only the exact value "tablet" selects the tablet layout and menu; anything else means
        // phone.
        screenType = mPrefs.getString("screen", "phone");
        screenSize = mPrefs.getLong("screensize", 5);

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // isFinishing is false when the system destroys the activity without a finish call, as on
        // a configuration change, and only then is the image memory cache cleared; after finish()
        // the cache is left alone.
        if (!isFinishing()) {
            Images images = Images.with(getApplicationContext());
            images.clearMemory();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle consumes taps on the home button and opens or closes the drawer; every
        // other item goes to the superclass. drawerToggle is set only by the phone layout.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    public final void openLastChannel() {
        // Without the external player option, the built-in player opens the saved channel with
        // category position 0 and the current sub-category; otherwise ChannelCryptTask gets the
        // channel, its name and three one-element arrays seeded with an empty link, position "0"
        // and an empty DRM license.
        if (!externalPlayer) {
            Intent myIntent = new Intent(this, TvExoPlayerActivityNative.class);
            myIntent.putExtra("LASTCHANNEL", lastChannel);
            myIntent.putExtra("LASTCHANNELICON",lastChannelIcon);
            myIntent.putExtra("CATPOSITION",0);
            myIntent.putExtra("SUBCATPOSITION", subCatPosition);
            startActivity(myIntent);
        } else {
            String[] link = {""};
            String[] pos = {"0"};
            String[] drmlicense = {""};
            ChannelCryptTask cct = new ChannelCryptTask(HomeActivity.this, lastChannel, link, pos, drmlicense, lastChannelName);
            cct.execute();
        }
    }

    public final boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which becomes
            // false; any other exception propagates.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final void openInMxPlayer(String link, String name, int seekPosition) {
        // When neither of the two player packages is installed, a toast asks for the player and
        // the store page of the second package opens; otherwise the first package is preferred,
        // and the second is used only when the first is missing.
        if (!isPackageInstalled("com.mxtech.videoplayer.pro") && !isPackageInstalled("com.mxtech.videoplayer.ad")) {
            Toast.makeText(getApplicationContext(), "Please install MX Player", Toast.LENGTH_SHORT).show();

            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
        } else {
            Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
            vlcIntent.setDataAndType(Uri.parse(link), "*/mkv");
            if (!isPackageInstalled("com.mxtech.videoplayer.pro")) {
                vlcIntent.setPackage("com.mxtech.videoplayer.ad");
                vlcIntent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
            } else {
                vlcIntent.setPackage("com.mxtech.videoplayer.pro");
                vlcIntent.setClassName("com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ActivityScreen");
            }
            vlcIntent.putExtra("secure_uri", true);

            vlcIntent.putExtra("decode_mode", 2);

            // The title and the seek position travel as extras along with the player's options.
            vlcIntent.putExtra("title", name);
            vlcIntent.putExtra("position", seekPosition);
            vlcIntent.putExtra("return_result", true);
            // Request code 0; the result arrives in onActivityResult, which returns early when no
            // intent comes back.
            startActivityForResult(vlcIntent, 0);
        }
    }

}
