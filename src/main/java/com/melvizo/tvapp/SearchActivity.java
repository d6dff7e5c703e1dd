/*
 * Lets the user type a search term and runs it in a background SearchTask, showing a loader in
 * place of the results grid and the no-content panel. Settings come from the shared preferences
 * file through loadPreferences, which onCreate calls before the locale is set and the layout
 * inflated, and onResume calls again. The "screen" setting chooses between a full-screen tablet
 * layout with the shared HomeMenu and a portrait-locked phone layout. Key handling moves focus
 * between the search field, the results grid and the search menu button for remote-style
 * navigation.
 */
package com.melvizo.tvapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.uptv.v3.R;

import app.iptv.ui.HomeMenu;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.ClickHandler2;
import app.iptv.ui.SearchEditorActionListener;
import app.iptv.ui.SearchTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import app.iptv.base.BaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchActivity extends BaseActivity {



    /**
     * Static, so the value read by any instance's loadPreferences is seen by every SearchActivity.
     */
    public static String languageCode = "th";
    public static String sessionId = "";
    public Button menuButton;
    public Boolean isPrivate = false;
    public String screenType = "phone";
    public Button searchMenuButton;
    public EditText searchField;
    public Button searchButton;
    public GridView resultsGrid;
    public LinearLayout noContentLayout;
    public ProgressBar loader;



    /**
     * Terms of fewer than three characters only raise a toast. For example, "ab" is rejected,
     * while "abc" is URL-encoded and searched.
     */
    public void btnSearchClick(View view) {

        String query = searchField.getText().toString();
        if (query.length() >= 3) {

            String encodedQuery = URLEncoder.encode(query);
            // Both result views are hidden before the task starts, so old results and the empty
            // panel are not seen while it runs.
            noContentLayout.setVisibility(View.GONE);
            resultsGrid.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);

            ArrayList<HashMap<String, String>> itemList = new ArrayList<>() ;
            // Each search gets a fresh list, so earlier results are not mixed in. The thread-pool
            // executor lets the task run alongside other AsyncTasks instead of queueing behind
            // them.
            new SearchTask(SearchActivity.this, encodedQuery,itemList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);


            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        } else {
            Toast.makeText(this, "Search term too short", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Preferences must be read first. The saved language feeds setLocale before super.onCreate
        // and setContentView, and screenType decides the layout branch below.
        loadPreferences();

        LocaleHelper.setLocale(getBaseContext(), languageCode);


        super.onCreate(savedInstanceState);





        setContentView(R.layout.activity_search);
        this.setTitle(R.string.menuCatSearch);




        // These two are found before the tablet branch because it gives searchMenuButton focus.
        // onResume also relies on menuButton being set here.
        menuButton=(Button) findViewById(R.id.btnMenuXxx);
        searchMenuButton=(Button) findViewById(R.id.btnMenuSearch);
        if (screenType.equals("tablet")) {

            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            searchMenuButton.requestFocus();

            HomeMenu hm = new HomeMenu(this);
            hm.bindViews();
            hm.refreshSummary();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        loader = (ProgressBar) findViewById(R.id.loader);
        resultsGrid = (GridView) findViewById(R.id.gridItems);
        searchButton = (Button) findViewById(R.id.btnSearch);
        searchField = (EditText) findViewById(R.id.txtSearch);
        noContentLayout = (LinearLayout) findViewById(R.id.layoutNoContents);

        searchField.setImeActionLabel("Search", KeyEvent.KEYCODE_ENTER);

        // Until a search runs, only the field and the empty grid show.
        loader.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);

        searchField.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchField.setOnClickListener(new ClickHandler2(this, 3));

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build());
    }


    @Override
    public final void attachBaseContext(Context newBase) {
        // The base context must be attached before this activity can read its preferences, so the
        // wrap comes first. The "screen_scale" density (240 if unset) is then applied before any
        // resources are loaded.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

        Configuration cfg = new Configuration(newBase.getResources().getConfiguration());

        SharedPreferences sp = this.getSharedPreferences("ihdfiveUserInfo", 0);
        cfg.densityDpi = sp.getInt("screen_scale", 240);

        applyOverrideConfiguration(cfg);
    }

    @Override
    public final void onBackPressed() {
        // When the field has focus, Back also clears the term, makes the field unfocusable and
        // closes the keyboard. super.onBackPressed then runs in either case.
        if (searchField.hasFocus()) {
            searchField.setFocusable(false);
            searchField.setFocusableInTouchMode(false);
            searchField.setText("");
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
        super.onBackPressed();
    }

    @Override
    public final boolean onKeyDown(int keyCode,
                             KeyEvent event) {

        // An unknown key code leaves the hardware scan code to identify the key.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            // scan code 138 opens the soft keyboard on the search field
            if (event.getScanCode() == 138) {
                // Focusability is restored here because onBackPressed may have turned it off.
                searchField.setFocusable(true);
                searchField.setFocusableInTouchMode(true);
                searchField.requestFocus();
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Down from the search field jumps to the first result, and up goes to the search menu
            // button. Focus elsewhere gets only the default handling.
            if (searchField.hasFocus()) {
                resultsGrid.setFocusable(true);
                resultsGrid.setSelection(0);
                resultsGrid.requestFocus();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (searchField.hasFocus()) {
                searchMenuButton.setFocusable(true);
                searchMenuButton.requestFocus();
            }
        }


        // The event is always passed on, so default key handling still runs after the focus moves
        // above.
        return super.onKeyDown(keyCode, event);


    }


    @Override
    public final void onResume() {
        super.onResume();
        // Settings are re-read on every resume, so changes made while this screen was paused take
        // effect.
        loadPreferences();
        if (screenType.equals("tablet")) {


            if (isPrivate == false) {
                menuButton.setVisibility(View.GONE);

                // The shared flag is cleared before rebinding, so a pending menu refresh is done
                // once, by the first tablet screen to resume.
                if (HomeActivity.pendingMenuRefresh == true) {
                    HomeActivity.pendingMenuRefresh = false;
                    HomeMenu homeMenu = new HomeMenu(this);
                    homeMenu.bindViews();
                }


            } else {
                menuButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Unset keys give "th", "", false and "phone".
     */
    public final void loadPreferences() {
        SharedPreferences sp = this.getSharedPreferences("ihdfiveUserInfo", 0);

        this.languageCode = sp.getString("languagesaved", "th");
        this.sessionId = sp.getString("Session", "");
        this.isPrivate = sp.getBoolean("private_enabled",false);
        sp.getBoolean("classichome",false);

        sp.getBoolean("extplayer",false);


        this.screenType = sp.getString("screen", "phone");
    }
}
