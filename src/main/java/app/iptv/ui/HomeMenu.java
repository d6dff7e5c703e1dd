/*
 * Ties one activity's main menu views to their listeners and keeps the account summary current.
 * bindViews looks up the menu views and attaches listener objects, each given this HomeMenu.
 * refreshSummary reloads the preferences, fetches the user summary in the background and shows its
 * recap, logging out on a "nosession" status. Both methods start with loadPreferences, which
 * copies the saved language, session, user and screen settings into fields. Several of those
 * fields are static, so every HomeMenu sees the last values loaded.
 */
package app.iptv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvizo.tvapp.MainActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shared helper for the main menu (Home / TV / VOD / Series / Rerun /
 * Sport / XXX / Search / Account buttons) and the account summary refresh.
 */
public final class HomeMenu {

    /**
     * activity and context are the same object; the listeners use context for resources, as
     * ButtonFocusListener does.
     */
    public Activity activity;
    public Context context;
    /** The view that FocusHighlightListener mode 0 colours: the home button. */
    public View highlightView;

    /**
     * Empty until a summary reply is handled; a value of "nosession" there starts the logout path.
     */
    public String sessionStatus = "";
    /**
     * These statics are shared by every holder. Each loadPreferences call overwrites them, so the
     * most recent load wins.
     */
    public static String language = "th";
    /**
     * Sent as user_loggedsession with the summary request; it is "" until loadPreferences runs.
     */
    public static String sessionId = "";

    public Button homeButton;
    public Button vodButton;
    public Button seriesButton;
    public Button rerunButton;
    public Button sportButton;
    public Button xxxButton;
    public Button tvButton;
    public Button searchButton;
    public Button accountButton;
    public ImageView accountIconView;
    public ImageView logoView;

    /**
     * Like language and sessionId, these are static and overwritten by each loadPreferences.
     */
    public static String userName = "";
    public static String userIp = "";
    public Boolean classicHome = Boolean.TRUE;
    /**
     * Only "tablet" fills the user line; any other value, including the "phone" default, leaves
     * that line untouched.
     */
    public String screenType = "phone";
    public static String sessionTag = "";

    /**
     * The constructor touches no views, so it needs no layout; views are looked up only in
     * bindViews and refreshSummary.
     */
    public HomeMenu(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Reloads preferences and shows the user line on tablets only. It then fetches the account
     * summary in the background and shows the package recap. A "nosession" status logs out and
     * returns to MainActivity.
     */
    public void refreshSummary() {
        // Loaded first so the request below uses the current language and session.
        loadPreferences();

        // Both ids must exist in the current layout, since summaryView is used in onPostExecute
        // even on phones.
        final TextView userInfoView = (TextView) activity.findViewById(R.id.textView2);
        final TextView summaryView = (TextView) activity.findViewById(R.id.textView3);

        if (screenType.equals("tablet")) {
            userInfoView.setText(new StringBuilder("User: ").append(userName).append(" IP: ").append(userIp).toString());
        }

        // A one-element array and a list are used because the anonymous task can only capture
        // final locals. The background thread fills them and onPostExecute reads them on the main
        // thread.
        final String[] recapString = {""};
        // A raw list holding one HashMap per session element.
        final ArrayList sessionEntries = new ArrayList();

        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                XmlFetcher fetcher = new XmlFetcher();
                // language and sessionId are statics read when this line runs, so a
                // loadPreferences from another HomeMenu in between changes the request.
                String xml = fetcher.fetchUrl(HomeMenu.this.activity.getResources().getString(R.string.api_url) + "user/summary/?lang=" + HomeMenu.language + "&user_loggedsession=" + sessionId);
                Log.e("XML", String.valueOf(xml));

                Document doc = null;
                try {
                    doc = fetcher.parseXml(xml);
                } catch (DOMException ignored) {
                }

                // On a failed fetch or parse, recapString keeps "" and the summary text is
                // cleared.
                if (doc != null) {
                    NodeList packagesNodes = doc.getElementsByTagName("packages");
                    // If several packages elements are present, the last one's recap is kept.
                    for (int i = 0; i < packagesNodes.getLength(); i++) {
                        Element element = (Element) packagesNodes.item(i);
                        recapString[0] = fetcher.getTagText(element, "pack_recap_v3");
                    }
                    NodeList sessionNodes = doc.getElementsByTagName("session");
                    // Every session element is collected, though only the first one is read later.
                    for (int i = 0; i < sessionNodes.getLength(); i++) {
                        Element element = (Element) sessionNodes.item(i);
                        HashMap entry = new HashMap();
                        entry.put("status", fetcher.getTagText(element, "status"));
                        sessionEntries.add(entry);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);

                // Pipe separators become spaces, e.g. "A|B" shows as "A B".
                String recapForText = recapString[0].replace("|", " ");
                summaryView.setText(recapForText);
                // Only the first session element's status is used. A failed fetch or a reply
                // without one leaves the status empty.
                sessionStatus = sessionEntries.isEmpty() ? "" : (String) ((HashMap) sessionEntries.get(0)).get("status");
                System.out.println(new StringBuilder("TesssssssssssssssssssT=").append(sessionStatus).toString());

                // The match is exact, so any other status, including "", leaves the user on this
                // screen.
                if (sessionStatus.equals("nosession")) {
                    Toast.makeText(activity, "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();

                    // The logout runs in the background with this menu, and then MainActivity is
                    // opened; the current activity is not finished here.
                    new HomeLogoutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HomeMenu.this);

                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    /** Tv_Home's name for refreshSummary. */
    public void refresh() {
        refreshSummary();
    }

    /** Tv_Home's name for bindViews. */
    public void attach() {
        bindViews();
    }

    /**
     * Defaults: language "th", empty session, classic home on, screen "phone", empty user name and
     * IP.
     */
    public void loadPreferences() {
        // All of these settings come from one private preferences file.
        SharedPreferences prefs = activity.getSharedPreferences("ihdfiveUserInfo", Activity.MODE_PRIVATE);

        language = prefs.getString("languagesaved", "th");
        sessionId = prefs.getString("Session", "");
        prefs.getBoolean("private_enabled", false);
        // Defaults to true when the key was never saved.
        classicHome = prefs.getBoolean("classichome", true);
        prefs.getBoolean("extplayer", false);
        screenType = prefs.getString("screen", "phone");
        userName = prefs.getString("user_name", "");
        userIp = prefs.getString("user_ip", "");
    }

    /**
     * Call this only after the layout holding these ids is set. Otherwise findViewById returns
     * null and the listener setup throws.
     */
    public void bindViews() {
        // Run first so the statics are current even when refreshSummary is never called.
        loadPreferences();

        vodButton = (Button) activity.findViewById(R.id.btnMenuVod);
        seriesButton = (Button) activity.findViewById(R.id.btnMenuSeries);
        rerunButton = (Button) activity.findViewById(R.id.btnMenuRerun);
        xxxButton = (Button) activity.findViewById(R.id.btnMenuXxx);
        tvButton = (Button) activity.findViewById(R.id.btnMenuTv);
        searchButton = (Button) activity.findViewById(R.id.btnMenuSearch);
        accountIconView = (ImageView) activity.findViewById(R.id.accountIcon);
        sportButton = (Button) activity.findViewById(R.id.btnMenuSport);
        logoView = (ImageView) activity.findViewById(R.id.mainLogo);
        homeButton = (Button) activity.findViewById(R.id.btnMenuHome);
        // highlightView is the home button after binding, and null before it.
        highlightView = homeButton;
        LinearLayout settingContainer = (LinearLayout) activity.findViewById(R.id.linearLayout_setting);
        Button settingButton = (Button) activity.findViewById(R.id.btnMenuSetting);
        accountButton = (Button) activity.findViewById(R.id.btnMenuAccount);

        // Each button gets its own listener class and number. The numbers repeat across classes,
        // so a handler is identified by its class and number together.
        homeButton.setOnFocusChangeListener(new FocusHighlightListener(this, 0));
        homeButton.setOnClickListener(new NavigationClickListener(this, 1));
        logoView.setOnClickListener(new ClickListener2(this, 2));

        // ButtonFocusListener ignores its number, so the vod, xxx, tv and account-icon entries all
        // get the same highlight.
        vodButton.setOnFocusChangeListener(new ButtonFocusListener(this, 2));
        vodButton.setOnClickListener(new ClickListener22(this, 3));
        seriesButton.setOnFocusChangeListener(new FocusChangeListener(this, 2));
        seriesButton.setOnClickListener(new NavigationClickListener(this, 2));

        rerunButton.setOnFocusChangeListener(new FocusHighlightListener(this, 2));
        rerunButton.setOnClickListener(new ClickListener2(this, 3));
        xxxButton.setOnFocusChangeListener(new ButtonFocusListener(this, 3));
        xxxButton.setOnClickListener(new ClickListener2(this, 0));

        tvButton.setOnFocusChangeListener(new ButtonFocusListener(this, 0));
        tvButton.setOnClickListener(new ClickListener22(this, 0));
        searchButton.setOnFocusChangeListener(new FocusChangeListener(this, 0));
        searchButton.setOnClickListener(new NavigationClickListener(this, 0));

        sportButton.setOnFocusChangeListener(new FocusHighlightListener(this, 1));
        sportButton.setOnClickListener(new ClickListener2(this, 1));

        // The account icon is an ImageView, but it takes the same kinds of focus and click
        // listeners as the buttons.
        accountIconView.setOnFocusChangeListener(new ButtonFocusListener(this, 1));
        accountIconView.setOnClickListener(new ClickListener22(this, 1));
        accountButton.setOnFocusChangeListener(new FocusChangeListener(this, 1));
        accountButton.setOnClickListener(new ClickListener22(this, 2));
    }
}
