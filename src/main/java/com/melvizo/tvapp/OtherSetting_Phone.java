/*
 * Shows the phone settings menu. Before the activity starts, attachBaseContext wraps the base
 * context for Calligraphy fonts and overrides the screen density from the stored "screen_scale"
 * preference. onCreate then reads the saved language and session, applies the locale, inflates the
 * layout and gives each of seven menu TextViews a listener from one of three click-listener
 * classes. Buttons are told apart only by listener class and an index of 0, 1 or 2, so what each
 * button does is decided in those listener classes, not here.
 */
package com.melvizo.tvapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.SettingsClickListener;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.SettingsClickListener3;
import app.iptv.ui.MenuClickListener;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OtherSetting_Phone extends AppCompatActivity {
    /**
     * Static, so the last value loaded here can be read by other classes through the class; it
     * stays "th" until onCreate reads the preference.
     */
    public static String language = "th";
    public static String session = "";

    public TextView btnSetting;
    public TextView btnAccount;
    public TextView btnEditPin;
    public TextView btnTopUp;
    public TextView btnPackages;
    public TextView btnHelp;
    public TextView btnLogout;


    @Override
    protected void attachBaseContext(Context base) {
        final Context context = CalligraphyContextWrapper.wrap(base);
        super.attachBaseContext(context);

        // The configuration is copied from the unwrapped base before densityDpi is changed, so
        // only this activity's override carries the new density; with no stored value the density
        // becomes 240.
        final Configuration configuration = new Configuration(base.getResources().getConfiguration());
        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", 0);
        configuration.densityDpi = settings.getInt("screen_scale", 240);
        applyOverrideConfiguration(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", 0);
        language = settings.getString("languagesaved", "th");
        session = settings.getString("Session", "");

        // The locale is set before super.onCreate and setContentView so the inflated layout and
        // the title resolve in the stored language.
        LocaleHelper.setLocale(getBaseContext()
                , language);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othersetting_phone);
        setTitle(R.string.menuCatSettings);


        btnAccount = (TextView)findViewById(R.id.btnAccount);
        btnSetting = (TextView)findViewById(R.id.btnSetting);
        btnEditPin = (TextView)findViewById(R.id.btnEditPin);
        btnTopUp = (TextView)findViewById(R.id.btnTopUp);
        btnPackages = (TextView)findViewById(R.id.btnPackages);
        btnHelp = (TextView)findViewById(R.id.btnHelp);
        btnLogout = (TextView)findViewById(R.id.btnLogout);


        // Sets the process-wide Calligraphy default font, named by the R.string.font resource
        // under the assets "fonts/" folder.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Each listener gets this activity plus an index; SettingsClickListener, for example, gets
        // 0 for Account, 1 for Top Up and 2 for Logout.
        btnAccount.setOnClickListener(new SettingsClickListener(this, 0));
        btnSetting.setOnClickListener(new SettingsClickListener3(this, 0));
        btnEditPin.setOnClickListener(new MenuClickListener(this, 0));
        btnTopUp.setOnClickListener(new SettingsClickListener(this, 1));
        btnPackages.setOnClickListener(new SettingsClickListener3(this, 1));
        btnHelp.setOnClickListener(new MenuClickListener(this, 1));
        btnLogout.setOnClickListener(new SettingsClickListener(this, 2));
    }

}
