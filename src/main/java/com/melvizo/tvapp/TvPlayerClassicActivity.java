/*
 * Sets up the classic live-TV screen. Preferences supply the language, the session and the
 * private-content flag; then the layout is built and ChannelCategoryLoadTask is started to fill
 * the categories. ChannelItemHolder loads one category's channels into channelItems and
 * channelListView, whose ChannelItemClickListener leads to playChannel. playChannel starts
 * ChannelUrlTask and re-arms epgTimer, which runs RunOnUiTask after HomeActivity.overlayDelay ms;
 * onDestroy cancels that timer. language and session are static, so every instance and task sees
 * the last value read from the preferences.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.VideoView;

import com.uptv.v3.R;

import app.iptv.ui.ChannelCategoryLoadTask;
import app.iptv.ui.ChannelItemClickListener;
import app.iptv.ui.ChannelUrlTask;
import app.iptv.ui.ContentRowAdapter;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.RunOnUiTask;
import app.iptv.ui.XmlFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The VideoView ("classic") live TV player: the TV categories, the channels of the clicked
 * category and, for a channel clicked once, its day EPG; a second click on the same channel plays
 * it. EPG rows set a reminder for a coming programme or start the rerun of a past one.
 */
public class TvPlayerClassicActivity extends Activity {

    /**
     * Static, and overwritten from the "languagesaved" preference on every onCreate.
     */
    public static String language = "th";
    public static String session = "";

    public Boolean privateEnabled = false;
    public ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();
    /**
     * Replaced, not appended to, each time a category loads, so it holds the same list the channel
     * adapter shows.
     */
    public ArrayList<HashMap<String, String>> channelItems = new ArrayList<HashMap<String, String>>();
    public ListView categoryListView, channelListView, epgList;
    public View epgLayout;
    public VideoView videoView;
    /**
     * The channel clicked last; a click on it again plays it.
     */
    public String pendingChannel = "";
    /**
     * The stream URL that ChannelUrlTask got for the channel playing.
     */
    public String lastChannel = "";
    /**
     * Holds at most one pending EPG-hide task, because playChannel cancels the old timer before it
     * schedules a new one.
     */
    public Timer epgTimer;

    @Override
    public void attachBaseContext(Context newBase) {
        // Same density override as the other screens: "screen_scale", 240 dpi when unset.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        Configuration conf = new Configuration(newBase.getResources().getConfiguration());
        conf.densityDpi = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE).getInt("screen_scale", 240);
        applyOverrideConfiguration(conf);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The preferences are read and the locale is set before super.onCreate, so the layout
        // inflated below already uses the saved language.
        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
        language = settings.getString("languagesaved", "th");
        session = settings.getString("Session", "");
        privateEnabled = settings.getBoolean("private_enabled", false);

        LocaleHelper.setLocale(getBaseContext(), language);
        super.onCreate(savedInstanceState);

        // Sets the app-wide default font to fonts/ plus the R.string.font value.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // requestWindowFeature must come before setContentView, which would otherwise make the
        // platform throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tv_player_classic);

        categoryListView = (ListView) findViewById(R.id.listCatTvClassic);
        channelListView = (ListView) findViewById(R.id.listChannelsClassic);
        epgLayout = findViewById(R.id.epgLayout);
        epgList = (ListView) findViewById(R.id.listEpg);
        videoView = (VideoView) findViewById(R.id.videoView);
        // The EPG panel starts hidden.
        epgLayout.setVisibility(View.GONE);

        // The thread pool lets this load run alongside other AsyncTasks instead of queuing behind
        // them on the default serial executor.
        new ChannelCategoryLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    /**
     * Plays a channel: ChannelUrlTask gets its clear_url into videoView. A code containing "xxx-"
     * needs private content enabled; without it the PIN screen opens with from=tv instead. The
     * EPG panel hides HomeActivity.overlayDelay ms after the channel starts.
     */
    public void playChannel(String code) {
        // Example: code "xxx-12" with privateEnabled false opens PinActivity and returns, so no
        // URL task runs and epgTimer is left as it was.
        if (code.contains("xxx-") && !privateEnabled) {
            Intent pinIntent = new Intent(this, PinActivity.class);
            pinIntent.putExtra("from", "tv");
            startActivity(pinIntent);
            return;
        }
        new ChannelUrlTask(this, code).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        // Example: with overlayDelay 5000, a play at 0 s and another at 2 s hide the EPG only at 7
        // s, because the first timer is cancelled.
        if (epgTimer != null) epgTimer.cancel();
        epgTimer = new Timer();
        epgTimer.schedule(new RunOnUiTask(this), HomeActivity.overlayDelay);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the timer also drops a RunOnUiTask still waiting to run.
        if (epgTimer != null) epgTimer.cancel();
    }

    /**
     * Loads the channels of one category into channelItems and the channel list. As in the built-in
     * player's channel gallery, only channels with have_package "1" are kept.
     */
    public final class ChannelItemHolder extends AsyncTask {
        /**
         * The outer activity, which ChannelItemClickListener reaches through this holder.
         */
        public final TvPlayerClassicActivity activity = TvPlayerClassicActivity.this;
        public final String categoryId;
        /**
         * Each holder has its own list; the background step fills it, and onPostExecute publishes
         * it.
         */
        public final ArrayList<HashMap<String, String>> channels = new ArrayList<HashMap<String, String>>();

        public ChannelItemHolder(String categoryId) {
            this.categoryId = categoryId;
        }

        @Override
        public Object doInBackground(Object[] params) {
            XmlFetcher fetcher = new XmlFetcher();
            // getResources and session belong to the outer activity; categoryId goes into the URL
            // exactly as given.
            String url = getResources().getString(R.string.api_url) + "tv/ch/get/cat/?catid=" + categoryId + "&user_loggedsession=" + session;
            String xml = fetcher.fetchUrl(url);
            Log.e("XML", xml);
            Document document = null;
            try {
                document = fetcher.parseXml(xml);
            } catch (DOMException ignored) {
            }
            if (document != null) {
                NodeList nodes = document.getElementsByTagName("channel");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);
                    HashMap<String, String> channel = new HashMap<String, String>();
                    channel.put("channel_code", fetcher.getTagText(element, "channel_code"));
                    channel.put("channel_name", fetcher.getTagText(element, "channel_name"));
                    channel.put("channel_icon", fetcher.getTagText(element, "channel_icon"));
                    channel.put("have_package", fetcher.getTagText(element, "have_package"));
                    // Example: a channel with have_package "0" is read but left out of the list.
                    if (channel.get("have_package").equals("1")) {
                        channels.add(channel);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Assignment happens on the UI thread after loading, so channelItems and the new
            // adapter share one list, and a later category load replaces both.
            channelItems = channels;
            // The application context is passed to the adapter rather than the activity.
            channelListView.setAdapter(new ContentRowAdapter(getApplicationContext(), channels, 1));
            channelListView.setOnItemClickListener(new ChannelItemClickListener(this));
        }
    }
}
