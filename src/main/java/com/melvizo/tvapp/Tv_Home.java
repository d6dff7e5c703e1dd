/*
 * Drives the channel home screen of the TV app. onCreate restores saved settings and locale,
 * measures the screen to pick a phone or tablet layout, binds twelve category rows, and queues one
 * background load per category on the shared thread pool, plus a sport schedule load. Each load
 * fetches an XML channel list for its category id, turns each channel element into a map, and
 * fills its row on the UI thread. The popular row also fills the hero banner and the static
 * last-channel fields that startPlayback later reads. A load whose XML cannot be parsed logs the
 * user out and opens MainActivity, and onResume sends the user to an error screen when the stored
 * session is too short.
 */
package com.melvizo.tvapp;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.uptv.v3.R;

import app.iptv.ui.ChannelItemListener;
import app.iptv.ui.ChannelSelectListener;
import app.iptv.ui.ChannelSelectionListener;
import app.iptv.ui.ClickHandler;
import app.iptv.ui.EpgNowPlayingTask;
import app.iptv.ui.FavoriteTask2;
import app.iptv.ui.FocusHighlightListener2;
import app.iptv.ui.HomeFocusListener;
import app.iptv.ui.HomeFocusListener2;
import app.iptv.ui.HomeMenu;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.LogoAnimationListener;
import app.iptv.ui.TvHomeLogoutTask;
import app.iptv.ui.MediaListAdapter2;
import app.iptv.ui.MultiClickListener;
import app.iptv.ui.ScrollAlphaListener;
import app.iptv.ui.SportScheduleTask;
import app.iptv.ui.StreamUrlTask;
import app.iptv.ui.XmlFetcher;

import it.sephiroth.android.library.widget.HListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.iptv.base.BaseActivity;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import app.iptv.log.ApiLogger;
import image.Images;

/**
 * Views and state are public fields, and the helper listeners and tasks in app.iptv.ui are given
 * this activity, or a task holding it, as their first argument.
 */
public class Tv_Home extends BaseActivity
{
    /**
     * Static handle to the home screen; it stays null until the very end of onCreate.
     */
    public static Tv_Home instance = null;
    public ProgressBar pb;
    public TextView catTvTitle, catSplTitle, catSpTitle, catMvTitle, catDcTitle, catKdTitle,catNwTitle,catOtTitle,catEnTitle,catFrTitle,catFvTitle,catXxTitle;
    public TextView epg1, epg2, epg3;
    public ImageView pageBackground, pageBackground2, pageBackgroundDark;
    public Button menuTvButton,menuXxxButton;
    public HListView catTvList,catSplList,catSpList,catDcList,catMvList,catKdList,catNwList,catOtList,catEnList,catFrList, catFvList, catXxList;
    public Boolean anim_showed;
    public LinearLayout noContentsLayout;
    /**
     * Session token shared by all instances. loadPreferences() fills it from the "Session"
     * preference, every category URL carries it, and onResume treats fewer than 3 characters as no
     * session.
     */
    public static String session = "";
    public Button heroPlayButton,heroFavButton;
    public TextView heroTitleView;
    /**
     * Static channel chosen for playback. It is first set from saved preferences, then replaced by
     * the first channel of the popular row, and startPlayback() reads it.
     */
    public static String lastChannelCode="";
    public static String lastChannelName="";
    public static String lastChannelIcon="";
    /**
     * Language code handed to LocaleHelper before the layout is inflated; it defaults to "th".
     */
    public static String lang="th";
    public Boolean privateEnabled = false;
    public Boolean extPlayerEnabled = false;
    /** Hero favourite state that VodFavTask toggles. */
    public Boolean isFavorite = false;
    /**
     * Holds either "phone" or "tablet". onCreate derives it from the screen diagonal, but every
     * loadPreferences() call resets it to the stored "screen" value.
     */
    public String screentype = "phone";
    public Integer catTopOffset = 0 ;
    public static native String getNativeKey();

    // Loads the native library that provides getNativeKey()
    static {
        System.loadLibrary("keys");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Preferences are read, and the locale is set on the base context, before setContentView,
        // so the inflated layout uses the saved language.
        loadPreferences();
        LocaleHelper.setLocale(getBaseContext(), lang);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_home);
        setTitle(R.string.menuCatTv);
        Button menuVodButton = (Button) findViewById(R.id.btnMenuVod);
        Button menuSeriesButton = (Button) findViewById(R.id.btnMenuSeries);
        menuXxxButton = (Button) findViewById(R.id.btnMenuXxx);
        menuTvButton = (Button) findViewById(R.id.btnMenuTv);
        Button menuSearchButton = (Button) findViewById(R.id.btnMenuSearch);
        ImageView mainlogo = (ImageView) findViewById(R.id.mainLogo);
        LinearLayout catcontainer = (LinearLayout) findViewById(R.id.catContainer);
        // getTop() is read before the first layout pass, when a freshly inflated view still
        // reports 0, so on creation the offset starts at -100.
        catTopOffset = catcontainer.getTop()-100;


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // dpi values above 2000 are replaced by 120
        float xdpi = metrics.xdpi > 2000.0f ? 120.0f : metrics.xdpi;
        float ydpi = metrics.ydpi > 2000.0f ? 120.0f : metrics.ydpi;
        // Physical size in inches is pixels divided by dots per inch. For example, a 1080 by 1920
        // screen at 480 dpi gives 2.25 by 4 inches.
        float xInches = metrics.widthPixels / xdpi;
        float yInches = metrics.heightPixels / ydpi;

        // Continuing the example, the diagonal is about 4.59 inches, below the 6.75 threshold, so
        // the screen counts as a phone. A 1920 by 1080 screen at 160 dpi gives about 13.8 inches
        // and counts as a tablet.
        double diagonalInches = Math.sqrt(
                Math.pow(xInches, 2)+ Math.pow(yInches, 2));
        boolean isTablet = (diagonalInches > 6.75);
        Log.e("screen", String.valueOf(diagonalInches));
        if(!isTablet){
            screentype = "phone";
        }else {
            screentype = "tablet";
        }

        // Tablet mode runs full screen in landscape with the action bar hidden, and the TV menu
        // button takes the initial focus. Phones are locked to portrait.
        if(screentype.equals("tablet")){
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            menuTvButton.requestFocus();
            HomeMenu hm = new HomeMenu(this);
            hm.refresh();
            hm.attach();

        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Installs the process-wide Calligraphy default font: "fonts/" followed by the font string
        // resource, looked up through the fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(new StringBuilder("fonts/").append(getResources().getString(R.string.font)).toString())
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        ImageView accIcon = (ImageView) findViewById(R.id.accountIcon);
        catTvTitle = (TextView) findViewById(R.id.textCatTV);
        catTvList = (HListView) findViewById(R.id.ListCatTv);
        catSplList = (HListView) findViewById(R.id.ListCatSPL);
        catSplTitle = (TextView) findViewById(R.id.textCatSPL);
        catSpList = (HListView) findViewById(R.id.ListCatSP);
        catSpTitle = (TextView) findViewById(R.id.textCatSP);
        catFrList = (HListView) findViewById(R.id.ListCatFR);
        catFrTitle = (TextView) findViewById(R.id.textCatFR);
        catMvList = (HListView) findViewById(R.id.ListCatMV);
        catMvTitle = (TextView) findViewById(R.id.textCatMV);
        catDcList = (HListView) findViewById(R.id.ListCatDC);
        catDcTitle = (TextView) findViewById(R.id.textCatDC);
        catKdList = (HListView) findViewById(R.id.ListCatKD);
        catKdTitle = (TextView) findViewById(R.id.textCatKD);
        catNwList = (HListView) findViewById(R.id.ListCatNW);
        catNwTitle = (TextView) findViewById(R.id.textCatNW);
        catOtList = (HListView) findViewById(R.id.ListCatOT);
        catOtTitle = (TextView) findViewById(R.id.textCatOT);
        catEnList = (HListView) findViewById(R.id.ListCatEN);
        catEnTitle = (TextView) findViewById(R.id.textCatEN);
        catFvTitle   = (TextView) findViewById(R.id.textCatFV);
        catFvList   = (HListView) findViewById(R.id.ListCatFV);
        catXxList   = (HListView) findViewById(R.id.ListCatXX);
        catXxTitle = (TextView) findViewById(R.id.textCatXX);

        epg1 = (TextView)findViewById(R.id.Epg1);
        epg2 = (TextView)findViewById(R.id.Epg2);
        epg3 = (TextView)findViewById(R.id.Epg3);


        noContentsLayout = (LinearLayout) findViewById(R.id.layoutNoContents);
        pageBackground = (ImageView) findViewById(R.id.page_background);
        pageBackground2 = (ImageView) findViewById(R.id.page_background2);
        pageBackgroundDark = (ImageView) findViewById(R.id.page_background_dark);
        catScroll = (NestedScrollView) findViewById(R.id.cat_scroll);
        pb = (ProgressBar) findViewById(R.id.loader);
        pb.setVisibility(View.GONE);

        Button tv_button2 = (Button) findViewById(R.id.button7);
        heroPlayButton = (Button) findViewById(R.id.heroPlay);
        heroFavButton = (Button) findViewById(R.id.heroFav);
        Resources resources = getResources();


        LinearLayout mainPanel = (LinearLayout) findViewById(R.id.luGen);

        heroTitleView = (TextView) findViewById(R.id.heroTitle);
        TextView heroDescription = (TextView) findViewById(R.id.heroDescription);
        Drawable selector = getResources().getDrawable(R.drawable.selector);
        // A single selector drawable instance is shared by all twelve focus listeners. Each row
        // gets the listener class and the 0 to 3 argument listed for it here.
        catTvList.setOnFocusChangeListener(new HomeFocusListener2(this, selector, 0));
        catDcList.setOnFocusChangeListener(new HomeFocusListener(this, selector, 1));
        catFrList.setOnFocusChangeListener(new FocusHighlightListener2(this, selector, 1));
        catKdList.setOnFocusChangeListener(new HomeFocusListener2(this, selector, 1));
        catMvList.setOnFocusChangeListener(new HomeFocusListener(this, selector, 2));
        catOtList.setOnFocusChangeListener(new FocusHighlightListener2(this, selector, 2));
        catSpList.setOnFocusChangeListener(new HomeFocusListener2(this, selector, 2));
        catSplList.setOnFocusChangeListener(new HomeFocusListener(this, selector, 3));
        catNwList.setOnFocusChangeListener(new FocusHighlightListener2(this, selector, 3));
        catEnList.setOnFocusChangeListener(new HomeFocusListener2(this, selector, 3));
        catXxList.setOnFocusChangeListener(new HomeFocusListener(this, selector, 0));
        catFvList.setOnFocusChangeListener(new FocusHighlightListener2(this, selector, 0));

        noContentsLayout.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);

        // The popular row is queued first. It is the only row that sets the hero banner and the
        // last-channel fields.
        loadCategory("pop");
        pb.setVisibility(View.VISIBLE);
        ArrayList<HashMap<String, String>> programList7 = new ArrayList<HashMap<String, String>>();
        // The sport schedule load gets its own empty list to fill and runs in parallel with the
        // category loads.
        SportScheduleTask sportScheduleTask = new SportScheduleTask(this, programList7);
        sportScheduleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);


        // Each loadCategory call starts an independent task on the thread pool, so rows can fill
        // in any order. Each completion hides the loader, even while other rows are still loading.
        loadCategory("cat_sp");
        loadCategory("cat_fr");
        loadCategory("cat_mv");
        loadCategory("cat_dc");
        loadCategory("cat_kd");

        loadCategory("cat_nw");
        loadCategory("cat_ot");
        loadCategory("cat_en");
        // The row with id "99" is requested only when private channels were enabled in preferences
        // at creation time.
        if(privateEnabled){
            loadCategory("99");
        }
        // Favourites fall to the last branch of onPostExecute, which fills the favourites row for
        // any id not matched earlier.
        loadCategory("fav");


        catScroll.getViewTreeObserver().addOnScrollChangedListener(new ScrollAlphaListener(this));
        // instance is assigned only here, after every category task above has been queued, so
        // those tasks use their own screen, Tv_Home.this, and never instance.
        instance = this;

    }

    /**
     * Scroll container of the category rows; ScrollAlphaListener is registered on its view tree to
     * follow scrolling.
     */
    public NestedScrollView catScroll;
    /**
     * Row and item positions sent to the built-in player as CATPOSITION and SUBCATPOSITION. Both
     * start at 0 here.
     */
    public int catPosition = 0;
    public int subCatPosition = 0;

    @Override
    public void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper is attached first so the activity's base context handles font
        // attributes. The override below must be applied before anything calls getResources(),
        // because Android rejects an override once resources exist.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        // getSharedPreferences works here because super.attachBaseContext has already attached a
        // base context. The stored screen_scale, default 240, replaces the density, so layouts
        // scale accordingly; 240 is high density, 1.5 pixels per dp.
        SharedPreferences settingsusession = getSharedPreferences("ihdfiveUserInfo", 0);
        int scale = settingsusession.getInt("screen_scale",240);
        configuration.densityDpi = scale;
        applyOverrideConfiguration(configuration);
    }
    /**
     * Fetches the hero image off the UI thread, where the network may not be used, and then fades
     * it in over the background. It also starts the now-playing EPG lookup and rebinds the hero
     * buttons to this channel. Any exception in the fetch, such as a null or malformed image URL
     * or a network error, is printed and leaves the banner as it was. execute() fetches one image
     * at a time, in order, so the channel chosen last is the one left on the banner.
     */
    public void showHeroBanner(final String channel_code,final String channel_name,final String channel_icon, final String channel_heroimage) {
        new AsyncTask<Object, Object, Drawable>() {
            @Override
            protected Drawable doInBackground(Object... params) {
                try {
                    Bitmap mBitmap = null;
                    // Opens the image URL and decodes the stream straight into a bitmap on the
                    // worker thread.
                    InputStream in = new java.net.URL(channel_heroimage).openConnection().getInputStream();
                    mBitmap = BitmapFactory.decodeStream(in);
                    return new BitmapDrawable(getResources(), mBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Drawable d) {
                // When the fetch fails, the title, EPG, background and buttons all stay as they
                // were.
                if (d == null) {
                    return;
                }
                Log.e("anim", "Animation Started");
                heroTitleView.setText(channel_name);

                ArrayList<HashMap<String, String>> programList6 = new ArrayList<HashMap<String, String>>();
                // Each new banner starts a fresh now-playing EPG lookup for its channel, with its
                // own empty list, on the thread pool.
                EpgNowPlayingTask epgNowPlayingTask = new EpgNowPlayingTask(Tv_Home.this, channel_code, programList6);
                epgNowPlayingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tv_Home.this);
                // Fades the page background in from fully transparent over 500 ms;
                // LogoAnimationListener is handed the newly fetched drawable.
                ObjectAnimator anim = ObjectAnimator.ofFloat(pageBackground, View.ALPHA, 0.0f, 1.0f);
                anim.addListener(new LogoAnimationListener(Tv_Home.this, d));
                anim.setDuration(500);
                anim.start();
                // Both hero buttons get new listeners on every banner change, replacing the
                // previous channel's, so Play always targets the channel shown.
                heroPlayButton.setOnClickListener(new ClickHandler(Tv_Home.this,channel_code,channel_name,channel_icon,1));
                heroFavButton.setOnClickListener(new MultiClickListener(Tv_Home.this,5));
            }
        }.execute();



    }
    /**
     * Plays lastChannelCode. StreamUrlTask handles it when the external-player preference is on;
     * otherwise the built-in player activity opens with the channel and positions.
     */
    public void startPlayback() {
        if(extPlayerEnabled) {
        final String ch = lastChannelCode;
        final String filename = lastChannelName;
        String path = "";
        // One-element array given to the stream task as a slot for the link; it starts with an
        // empty path.
        String[] linkpath = {path};
        lastChannelCode = ch;
            // The task is built first but executed only on the permitted paths. An AsyncTask can
            // run once, so each call builds a new one.
            StreamUrlTask streamUrlTask = new StreamUrlTask(this, ch, linkpath, filename);
            // Codes containing "xxx-" require private channels to be enabled. Otherwise
            // PinActivity opens, tagged as coming from "tv", and no stream task runs.
            if(ch.contains("xxx-")){
                if (!privateEnabled) {
                    Intent i = new Intent(this, PinActivity.class);
                    i.putExtra("from", "tv");
                    startActivity(i);
                } else {
                    streamUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
                }
            }else {
                streamUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
            }
        }else {
            Intent i = new Intent(this, TvExoPlayerActivityNative.class);
            // Logs the channel code followed by a comma, together with the icon, under the
            // "sentdata" tag before the player starts.
            ApiLogger.log(new StringBuilder().append(lastChannelCode).append(","), lastChannelIcon, "sentdata");
            i.putExtra("LASTCHANNEL", lastChannelCode);
            i.putExtra("LASTCHANNELICON", lastChannelIcon);
            i.putExtra("CATPOSITION", catPosition);
            i.putExtra("SUBCATPOSITION", subCatPosition);
            startActivity(i);
        }
    }


    /**
     * Static entry point taking the activity explicitly. It shows the loader and starts
     * FavoriteTask2 for channel ch with an empty one-element array; nothing here hides the loader
     * again.
     */
    public static void loadHeroChannel(Tv_Home context, final String ch) {
        context.pb.setVisibility(View.VISIBLE);
        String[] linkpath = new String[1];
        FavoriteTask2 favoriteTask = new FavoriteTask2(context, ch, linkpath);
        favoriteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }
    /**
     * Back always opens HomeActivity and finishes this screen, instead of returning to whatever
     * started it.
     */
    @Override
    public void onBackPressed() {
        Intent n = new Intent(this, HomeActivity.class);
        startActivity(n);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Image memory is cleared only when the activity is destroyed without finishing, such as
        // when the system recreates it. A screen the user finished skips this.
        if (!isFinishing()) {
            Images images = Images.with(getApplicationContext());
            images.clearMemory();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The D-pad cases get the same default handling as every other key, so every key reaches
        // the superclass unchanged.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_DPAD_LEFT:
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are re-read on each resume. This also resets screentype to the stored "screen"
        // value, so the tablet check below follows that setting rather than the size measured in
        // onCreate.
        loadPreferences();
        if(screentype.equals("tablet")){
            if(!privateEnabled){
                menuXxxButton.setVisibility(View.GONE);
                // The shared flag is cleared before the refresh, so each request rebuilds the menu
                // once. The refresh is only reached while private channels are off.
                if(HomeActivity.pendingMenuRefresh){
                    HomeActivity.pendingMenuRefresh = false;
                    HomeMenu hm = new HomeMenu(this);
                    hm.refresh();
                }
            }else{
                menuXxxButton.setVisibility(View.VISIBLE);
            }

        }
        // Any session shorter than 3 characters, including the empty default, opens ErrorActivity
        // in a new task. This screen is not finished here.
        if (session.length() < 3) {
            Intent myIntent = new Intent(this, ErrorActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);

        }

    }


    /**
     * Reports whether a package is installed by asking PackageManager for its info.
     * NameNotFoundException means it is not installed; any other exception passes to the caller.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Copies the user's settings from the "ihdfiveUserInfo" store into the fields. Defaults are
     * "hd-ch3" for both channel code and icon, "th" for language, an empty session, false for both
     * flags, and "phone" for the screen.
     */
    public void loadPreferences() {
        SharedPreferences settingsusession = getSharedPreferences("ihdfiveUserInfo", 0);
        lastChannelCode = settingsusession.getString("userLastChannel", "hd-ch3");
        lastChannelIcon = settingsusession.getString("userLastChannelIcon", "hd-ch3");
        lang = settingsusession.getString("languagesaved", "th");
        session = settingsusession.getString("Session", "");
        extPlayerEnabled = settingsusession.getBoolean("extplayer", false);
        privateEnabled = settingsusession.getBoolean("private_enabled", false);
        settingsusession.getBoolean("classichome", false);
        screentype = settingsusession.getString("screen","phone");
    }

    /**
     * The category row loader. The row listeners get the task and read the activity from outer.
     */
    public abstract class ChannelListTask extends AsyncTask<Object, Object, Object> {
        /**
         * Fixed at construction to the activity that started the load, even if instance later
         * points to another screen.
         */
        public final Tv_Home outer = Tv_Home.this;
    }

    /**
     * Fetches one category's channels in the background and fills the matching row on the UI
     * thread. catID goes into the URL as given.
     */
    public void loadCategory(final String catID) {
        noContentsLayout.setVisibility(View.GONE);
        // Every load hides the popular row at its start, not only the popular load, and its
        // onPostExecute shows that row again.
        catTvList.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        // Only doInBackground fills this list and only onPostExecute reads it afterwards.
        // AsyncTask orders the two, so the list is shared without locking.
        final ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();
        new ChannelListTask() {


            @Override
            protected Object doInBackground(Object... params) {
                XmlFetcher parser = new XmlFetcher();
                // The URL is the api_url resource, then the category path, catID and session. For
                // catID cat_sp and session abc it ends with
                // "tv/ch/get/cat/?catid=cat_sp&user_loggedsession=abc".
                String url= getResources().getString(R.string.api_url)+"tv/ch/get/cat/?catid="+catID+"&user_loggedsession="+session;
                String xml = parser.fetchUrl(url);
                // the session id is left out of the log
                Log.e("XML_url", getResources().getString(R.string.api_url)+"tv/ch/get/cat/?catid="+catID);
                Log.e("XML", String.valueOf(xml));

                Document doc = null;

                // A DOMException is swallowed and leaves doc null, which sends this load down the
                // logout path below.
                try {
                    doc = parser.parseXml(xml);
                } catch (DOMException e1) {
                }
                if (doc != null) {
                    // Every channel element becomes one map with seven string keys, in document
                    // order. onPostExecute reads channel_code, channel_name, channel_icon and
                    // channel_screenshot from the first map for the hero.
                    NodeList nl = doc.getElementsByTagName("channel");

                    for (int i = 0; i < nl.getLength(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nl.item(i);
                        map.put("channel_code", parser.getTagText(e, "channel_code"));
                        map.put("channel_name", parser.getTagText(e, "channel_name"));
                        map.put("channel_icon", parser.getTagText(e, "channel_icon"));
                        map.put("channel_screenshot", parser.getTagText(e, "channel_screenshot"));
                        map.put("have_package", parser.getTagText(e, "have_package"));
                        map.put("channel_status", parser.getTagText(e, "channel_status"));
                        map.put("is_favorite", parser.getTagText(e, "is_favorite"));
                        Log.d("loadchannel",parser.getTagText(e, "channel_code"));
                        channellist.add(map);
                    }
                }else{

                    // With no parsed document, a logout task starts, a toast is posted to the UI
                    // thread, MainActivity opens and this activity finishes. onPostExecute still
                    // runs afterwards, with the empty list.
                    new TvHomeLogoutTask(Tv_Home.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tv_Home.this);
                    // a toast must be shown from the UI thread
                    Tv_Home.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Tv_Home.this , "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Intent j = new Intent(Tv_Home.this, MainActivity.class);
                    Tv_Home.this.startActivity(j);
                    finish();

                }

                return null;
            }


            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The popular row and its title are shown after every load, undoing the hiding
                // done when that load began.
                catTvList.setVisibility(View.VISIBLE);
                catTvTitle.setVisibility(View.VISIBLE);
                // Each load gets its own adapter over its own list; the third argument, 1, is the
                // same for every row.
                MediaListAdapter2 adapter = new MediaListAdapter2(Tv_Home.this, channellist, 1);
                // The row is chosen by catID. Any id not listed, in practice "fav", lands in the
                // favourites row at the end.
                if (catID.equals("pop")) {
                    catTvList.setAdapter(adapter);
                    // For the popular row, the first channel becomes the hero banner and the
                    // channel that startPlayback plays. An empty list leaves both unchanged.
                    if (!channellist.isEmpty()) {
                        showHeroBanner((channellist.get(0).get("channel_code")), (channellist.get(0).get("channel_name")), (channellist.get(0).get("channel_icon")), (channellist.get(0).get("channel_screenshot")));
                        lastChannelCode = channellist.get(0).get("channel_code");
                        lastChannelName = channellist.get(0).get("channel_name");
                        lastChannelIcon = channellist.get(0).get("channel_icon");
                    }
                    // Listeners receive this task rather than the activity. Click and long click
                    // use different listener classes per row, with the list and integer passed as
                    // given.
                    catTvList.setOnItemClickListener(new ChannelSelectionListener(this,channellist,0));
                    catTvList.setOnItemLongClickListener(new ChannelSelectListener(this,channellist,3));

                }else if (catID.equals("cat_sp")) {
                    catSpTitle.setVisibility(View.VISIBLE);
                    catSpList.setVisibility(View.VISIBLE);
                    catSpList.setAdapter(adapter);
                    catSpList.setOnItemClickListener(new ChannelSelectListener(this,channellist,4));
                    catSpList.setOnItemLongClickListener(new ChannelSelectionListener(this,channellist,5));

                }else if (catID.equals("cat_fr")) {
                    catFrTitle.setVisibility(View.VISIBLE);
                    catFrList.setVisibility(View.VISIBLE);
                    catFrList.setAdapter(adapter);
                    catFrList.setOnItemClickListener(new ChannelItemListener(this,channellist,5));
                    catFrList.setOnItemLongClickListener(new ChannelSelectListener(this,channellist,5));

                }else if (catID.equals("cat_mv")) {
                    catMvTitle.setVisibility(View.VISIBLE);
                    catMvList.setVisibility(View.VISIBLE);
                    catMvList.setAdapter(adapter);
                    catMvList.setOnItemClickListener(new ChannelSelectionListener(this,channellist,6));
                    catMvList.setOnItemLongClickListener(new ChannelItemListener(this,channellist,6));

                } else if (catID.equals("cat_dc")) {
                    catDcTitle.setVisibility(View.VISIBLE);
                    catDcList.setVisibility(View.VISIBLE);
                    catDcList.setAdapter(adapter);
                    catDcList.setOnItemClickListener(new ChannelSelectListener(this,channellist,6));
                    catDcList.setOnItemLongClickListener(new ChannelSelectionListener(this,channellist,7));

                } else if (catID.equals("cat_kd")) {
                    catKdTitle.setVisibility(View.VISIBLE);
                    catKdList.setVisibility(View.VISIBLE);
                    catKdList.setAdapter(adapter);
                    catKdList.setOnItemClickListener(new ChannelItemListener(this,channellist,0));
                    catKdList.setOnItemLongClickListener(new ChannelSelectListener(this,channellist,0));

                } else if (catID.equals("cat_nw")) {
                    catNwTitle.setVisibility(View.VISIBLE);
                    catNwList.setVisibility(View.VISIBLE);
                    catNwList.setAdapter(adapter);
                    catNwList.setOnItemClickListener(new ChannelSelectionListener(this,channellist,1));
                    catNwList.setOnItemLongClickListener(new ChannelItemListener(this,channellist,1));


                } else if (catID.equals("cat_ot")) {
                    catOtTitle.setVisibility(View.VISIBLE);
                    catOtList.setVisibility(View.VISIBLE);
                    catOtList.setAdapter(adapter);
                    catOtList.setOnItemClickListener(new ChannelSelectListener(this,channellist,1));
                    catOtList.setOnItemLongClickListener(new ChannelSelectionListener(this,channellist,2));

                } else if (catID.equals("cat_en")) {
                    catEnTitle.setVisibility(View.VISIBLE);
                    catEnList.setVisibility(View.VISIBLE);
                    catEnList.setAdapter(adapter);
                    catEnList.setOnItemClickListener(new ChannelItemListener(this,channellist,2));
                    catEnList.setOnItemLongClickListener(new ChannelSelectListener(this,channellist,2));

                } else if (catID.equals("99")) {
                    catXxTitle.setVisibility(View.VISIBLE);
                    catXxList.setVisibility(View.VISIBLE);
                    catXxList.setAdapter(adapter);
                    catXxList.setOnItemClickListener(new ChannelSelectionListener(this,channellist,3));
                    catXxList.setOnItemLongClickListener(new ChannelItemListener(this,channellist,3));

                } else {
                    catFvTitle.setVisibility(View.VISIBLE);
                    catFvList.setVisibility(View.VISIBLE);
                    catFvList.setAdapter(adapter);
                    catFvList.setOnItemClickListener(new ChannelSelectionListener(this,channellist,4));
                    catFvList.setOnItemLongClickListener(new ChannelItemListener(this,channellist,4));
                }

                // Hides the loader when this load ends, whichever load it is; rows still loading
                // then show no loader.
                pb.setVisibility(View.GONE);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);

    }

}
