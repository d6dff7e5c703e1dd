/*
 * Runs the shortcuts home screen in one of two layouts, chosen by the saved screen type: a
 * full-screen landscape tablet layout driven by HomeMenu, or a portrait phone layout with a
 * navigation drawer whose header shows the user and IP. onCreate and onResume both read the saved
 * preferences into static and instance fields before making any locale or layout decision. A
 * static Timer shared by every instance is cancelled and replaced on each resume, so one
 * keep-alive task fires per minute. Drawer items open other screens, start an account check, or
 * log out by sending a request and returning to MainActivity.
 */
package com.melvizo.tvapp;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.WindowDecorActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.BackgroundFocusListener;
import app.iptv.ui.DialogClickListener5;
import app.iptv.ui.FocusHighlightListener6;
import app.iptv.ui.HomeMenu;
import app.iptv.ui.ShortcutsKeepAliveTask;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.SessionCheckTask;
import app.iptv.ui.SummaryPackageTask;
import app.iptv.ui.XmlFetcher;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.iptv.base.BaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShortcutsActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener
{
    public Button menuButton;
    /**
     * These are static so other code can read the language, session, name and IP without an
     * instance. loadPreferences overwrites all four, defaulting to "th" and empty strings.
     */
    public static String language = "th";
    public static String session = "";
    public static String userName;
    public static String userIp;
    /**
     * Mirrors the "private_enabled" preference. It decides whether the private menu entry or
     * button is shown, and whether the private item opens PinActivity first.
     */
    public Boolean privateEnabled = false;
    /**
     * Starts as true, but loadPreferences replaces it with the stored "classichome" value (default
     * false) before any use.
     */
    public Boolean classicHome =true;

    public NavigationView navigationView;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;


    /**
     * Static, so a timer started by one instance keeps running until another instance cancels it
     * in onCreate or onResume.
     */
    public static Timer refreshTimer;

    public TextView navPackageText;

    /**
     * Holds the "screen" preference; only the exact value "tablet" takes the tablet path, and
     * anything else is treated as a phone.
     */
    public String screenType = "phone";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must run first, because the locale call on the next line and the layout branch below
        // read the fields it fills.
        loadPreferences();
        LocaleHelper.setLocale(getBaseContext(), language);

        super.onCreate(savedInstanceState);


        if(screenType.equals("tablet")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Android requires window features to be requested before content is set, so this call
            // precedes setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_home_shortcut);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            // The tablet layout uses its own HomeMenu navigation, so the action bar is hidden and
            // navigationView, drawerLayout and drawerToggle stay null on this path.
            getSupportActionBar().hide();
            HomeMenu hm = new HomeMenu(this);
            hm.bindViews();
        } else {

            setContentView(R.layout.activity_drawer_shortcuts);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // The cast expects getSupportActionBar to return a WindowDecorActionBar here; any other
            // type throws ClassCastException.
            WindowDecorActionBar actionBar = (WindowDecorActionBar) getSupportActionBar();
            // Writes to the toolbar directly, showing only the custom view and clearing the title
            // and home display flags.
            actionBar.mDecorToolbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            actionBar.show();


            //assigning the values to the corresponding variables
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout);

            //adding the toggle in terms of listen to the changes in the drawer
            drawerLayout.addDrawerListener(drawerToggle);
            // Aligns the toggle icon with whether the drawer is currently open.
            drawerToggle.syncState();


            actionBar.setDisplayHomeAsUpEnabled(true);
            // Needs navigationView, so it is called only after the lookup above.
            updateNavHeader();
        }


        menuButton = (Button) findViewById(R.id.btnMenuXxx);




        // Stops any timer left by a previous instance. The replacement is created in onResume,
        // which always follows onCreate.
        if(refreshTimer!=null) {
            refreshTimer.cancel();
        }


        final TextView accountTextView = (TextView) findViewById(R.id.textView2);
        final TextView packageTextView = (TextView) findViewById(R.id.textView3);


        if(screenType.equals("tablet")) {
            // On tablets, name and IP are shown on one line; the phone drawer header splits them
            // over two lines instead.
            accountTextView.setText(new StringBuilder("User: ").append(userName).append(" IP: ").append(userIp).toString());

        }


        final String[] xmlStringReturn = new String[]{""};

        // Runs SummaryPackageTask on the shared thread pool, passing it the package text view.
        // xmlStringReturn is a one-element array the task can fill.
        new SummaryPackageTask( ShortcutsActivity.this, xmlStringReturn, new String[]{""}, packageTextView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);

    }

    /**
     * Registers this activity as the drawer item listener. It then writes the user name and IP
     * into the first header view, split over two lines by "\r\n". This works only on the phone
     * path, where navigationView is set.
     */
    public final void updateNavHeader() {
        navigationView.setNavigationItemSelectedListener(this);


        final TextView accountTextView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.accountText_phone);
        accountTextView.setText(new StringBuilder("User: ").append(userName).append("\r\nIP: ").append(userIp).toString());

    }


    @Override
    public final void attachBaseContext(Context base) {
        // Calligraphy wraps the base context so its font settings reach views inflated in this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));

        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        SharedPreferences sharedPref;
        // Preferences are read only after super.attachBaseContext, because until then the activity
        // has no base context to open them through.
        sharedPref = getSharedPreferences("ihdfiveUserInfo", 0);
        // Replaces the device density with the saved "screen_scale" value (240 when none is
        // stored), so layouts scale to the user's setting.
        configuration.densityDpi = sharedPref.getInt("screen_scale", 240);
        // applyOverrideConfiguration must be called before resources are first used, which is why
        // it lives in attachBaseContext.
        applyOverrideConfiguration(configuration);

    }


    @Override
    public final void onBackPressed() {

        String dialogTitle = "";
        // Title and body form one HTML string in white text; the opening font tag is closed only
        // at the end of the body.
        dialogTitle = new StringBuilder("<font color='#ffffff'><b>").append(getResources().getString(R.string.app_close_title)).append("</b><br><br>").toString();

        String dialogBody = "";
        dialogBody = getResources().getString(R.string.app_close_text) + "</font>";

        String dialogButton1 = "";
        dialogButton1 = new StringBuilder("<font color='#ffffff'>").append(getResources().getString(R.string.generic_no)).append("</font>").toString();

        String dialogButton2 = "";
        dialogButton2 = "<font color='#ffffff'>" + getResources().getString(R.string.generic_ok) + "</font>";


        String dialogText = dialogTitle + dialogBody;
        // Converting to a plain String drops the markup, so the message loses its colour and bold.
        // The button labels below keep their styling because they are passed as Spanned text.
        dialogText = Html.fromHtml(dialogText).toString();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set dialog message
        alertDialogBuilder.setMessage(dialogText);
        // A null listener makes the No button simply dismiss the dialog.
        alertDialogBuilder.setNegativeButton(Html.fromHtml(dialogButton1), null);
        // The OK button's click is handled by DialogClickListener5 with code 2.
        alertDialogBuilder.setPositiveButton(Html.fromHtml(dialogButton2), new DialogClickListener5(this, 2));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();


        // getButton returns the buttons only after show has created them, so these calls must
        // follow it.
        Button b_no = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button b_yes = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Both buttons get a dark grey background and become focusable, so a remote or keypad can
        // move between them. Their focus listeners then change how each looks.
        b_no.setBackgroundColor(Color.parseColor("#333333"));
        b_no.setFocusable(true);
        b_yes.setBackgroundColor(Color.parseColor("#333333"));
        b_yes.setFocusable(true);

        b_no.setOnFocusChangeListener(new FocusHighlightListener6(b_no, 3));
        b_yes.setOnFocusChangeListener(new BackgroundFocusListener(b_yes, 4));


    }


    @Override
    public final void onResume() {
        super.onResume();
        // Reloads preferences so that changes made on other screens, such as enabling private mode
        // or a new session, apply when returning here.
        loadPreferences();


        if(refreshTimer!=null) {
            refreshTimer.cancel();
        }

        // keep the session alive once a minute
        refreshTimer = new Timer();
        // The first run has delay 0, so a keep-alive goes out at once on resume and then every
        // 60000 ms. Each run happens on the Timer's own thread and starts a new
        // ShortcutsKeepAliveTask.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public final void run() {
                String[] xmlStringReturn = new String[1];
                new ShortcutsKeepAliveTask(ShortcutsActivity.this, xmlStringReturn).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ShortcutsActivity.this);
            }
        }, 0, 60000);


        if(screenType.equals("tablet")) {
            if (!privateEnabled) {
                // GONE, not INVISIBLE, so the hidden button takes up no space in the tablet
                // layout.
                menuButton.setVisibility(View.GONE);
            } else {
                menuButton.setVisibility(View.VISIBLE);
            }
            HomeMenu hm = new HomeMenu(this);
            hm.bindViews();

        } else {

            Menu navMenu = navigationView.getMenu();

            if (!privateEnabled) {
                navMenu.findItem(R.id.nav_private).setVisible(false);
            } else {
                navMenu.findItem(R.id.nav_private).setVisible(true);
            }

            // Refreshes the header in case the name or IP changed in the preferences.
            updateNavHeader();

        }


        // Any session shorter than three characters, including the empty default, opens
        // ErrorActivity. This screen is not finished and stays underneath it.
        if(session.length()<3){
            Intent errorInt = new Intent(this, ErrorActivity.class);
            errorInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ShortcutsActivity.this.startActivity(errorInt);
        }




    }

    /**
     * Sends the logout request for the current static session in the background and ignores the
     * response. The caller does not wait for it before moving on.
     */
    public final void logout() {

        // on the serial executor, so that an exit queued after it waits for the request
        new AsyncTask() {
            @Override
            public final Object doInBackground(Object[] objects) {
                XmlFetcher xmlFetcher = new XmlFetcher();
                // The session is appended to the URL as stored, so an empty session still sends
                // the request with an empty parameter.
                xmlFetcher.fetchUrl(getResources().getString(R.string.api_url)+"user/logout/?user_loggedsession="+session);
                return null;
            }

            @Override
            public final void onPostExecute(Object xml) {
                super.onPostExecute(xml);
                return;

            }


        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, this);

    }

    /**
     * Called before super.onCreate and on every resume. It reads the same preferences file used in
     * attachBaseContext and overwrites the static fields shared with other code.
     */
    public final void loadPreferences() {
        SharedPreferences prefs = getSharedPreferences("ihdfiveUserInfo", MODE_PRIVATE);
        ShortcutsActivity.language = prefs .getString("languagesaved", "th");
        ShortcutsActivity.session = prefs .getString("Session", "");
        screenType = prefs .getString("screen", "phone");
        privateEnabled = prefs.getBoolean("private_enabled", false);

        classicHome = prefs.getBoolean("classichome", false);
        prefs.getBoolean("extplayer", false);

        ShortcutsActivity.userName = prefs .getString("user_name", "");
        ShortcutsActivity.userIp = prefs .getString("user_ip", "");

    }

    /**
     * Opens ClassicHomeActivity on top of this screen.
     */
    public void btnVodClick(View v) {

        Intent classicInt = new Intent(getApplicationContext(), ClassicHomeActivity.class);
        startActivity(classicInt);

    }

    /**
     * Opens TvActivity on top of this screen without finishing it.
     */
    public void btnTvClick(View v) {

        Intent tvInt = new Intent(getApplicationContext(), TvActivity.class);
        startActivity(tvInt);

    }

    /**
     * Each case starts its target screen on top of this one. Logout is the exception: it also
     * finishes this activity. The drawer is closed afterwards in every case, including after
     * finish.
     */
    @Override
    public final void onNavigationItemSelected(MenuItem menuItem) {

        //Check to see which item was being clicked and perform appropriate action

        menuItem.setChecked(true);
        Intent i;
        switch (menuItem.getItemId()) {
            case R.id.nav_home:
                // With classic home on, the Home item starts another instance of this same
                // activity rather than HomeActivity.
                if(classicHome) {
                     i = new Intent(getApplicationContext(), ShortcutsActivity.class);
                } else {
                    i = new Intent(getApplicationContext(), HomeActivity.class);
                }
                startActivity(i);
                break;

            case R.id.nav_account:
                final ArrayList<Object> objArray = new ArrayList<Object>();
                // SessionCheckTask gets an empty list to fill and runs on the thread pool; no
                // screen is opened from here.
                new SessionCheckTask( ShortcutsActivity.this, objArray).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
                break;


            case R.id.nav_tv:
                if(classicHome) {
                     i = new Intent(getApplicationContext(), TvActivity.class);
                } else {
                     i = new Intent(getApplicationContext(), Tv_Home.class);
                }
                startActivity(i);
                break;
            case R.id.nav_movie:
                 i = new Intent(getApplicationContext(), MovieActivity.class);
                startActivity(i);
                break;
            case R.id.nav_series:
                 i = new Intent(getApplicationContext(), SeriesActivity.class);
                startActivity(i);
                break;
            case R.id.nav_sport:
                 i = new Intent(getApplicationContext(), SportActivity.class);
                startActivity(i);
                break;

            case R.id.nav_private:
                // Without private mode, the PIN screen opens with "from" set to "tv". Once private
                // mode is enabled, PrivateActivity opens directly.
                if(!privateEnabled) {
                    Intent pinInt = new Intent(this, PinActivity.class);
                    String pinOrigin = "tv";
                    pinInt.putExtra("from", pinOrigin);
                    startActivity(pinInt);
                }else{
                    i = new Intent(getApplicationContext(), PrivateActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.nav_rerun:
                i = new Intent(getApplicationContext(), RerunActivity.class);
                startActivity(i);
                break;

            case R.id.nav_search:
                i = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(i);
                break;
            case R.id.nav_setting:
                i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                break;
            case R.id.nav_logout:
                // logout only queues the request, so the screens below are closed and MainActivity
                // starts without waiting for the server.
                logout();
                // HomeActivity.instance is null when the modern home was never opened.
                if (HomeActivity.instance != null) HomeActivity.instance.finish();
                Intent a = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(a);
                finish();
                break;
        }

        //Closing drawer on item click
        drawerLayout.closeDrawers();

    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Gives the toggle the first chance at the home button so it can open or close the drawer.
        // Note that drawerToggle is assigned only on the phone path of onCreate.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }



        return super.onOptionsItemSelected(item);
    }


}
