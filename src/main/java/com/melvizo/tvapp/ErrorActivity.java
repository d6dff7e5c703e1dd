/*
 * Shows an error panel as a full-width strip along the bottom of the screen, with three image
 * buttons: one opens the system Wi-Fi settings, one just closes the panel, and one relaunches the
 * app. The public click methods take a View, the signature a layout's onClick attribute binds to.
 * attachBaseContext runs first, wrapping the context for Calligraphy fonts and forcing the density
 * saved under "screen_scale". onCreate then sets the default font, sizes the window and gives the
 * buttons their focus listeners.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.uptv.v3.R;

import app.iptv.ui.FocusHandler;
import app.iptv.ui.FocusHighlightListener3;
import app.iptv.ui.FocusHighlightListener4;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ErrorActivity extends Activity {
    public ImageButton btnErrCheckConnection;
    public ImageButton btnErrOk;
    public ImageButton btnErrRestartApp;

    public void btnErrCheckConnectionClick(View v) {
        // Names the system settings package and its Wi-Fi class explicitly. Finishing afterwards
        // means Back from settings returns past this panel rather than to it.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
        startActivity(intent);
        finish();
    }

    public void btnErrOkClick(View v) {
        finish();
    }

    public void btnErrRestartAppClick(View v) {
        // This falls back to the app's own launch intent; the flags below start it as a fresh
        // task, replacing the current stack. Without a launch intent, as on a TV-only install,
        // the panel only closes.
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        if (mStartActivity != null) {
            mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mStartActivity);
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the process-wide Calligraphy default font to the asset at fonts/ plus the name in
        // R.string.font, so text inflated through the wrapped context uses it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/" + getResources().getString(R.string.font)).setFontAttrId(R.attr.fontPath).build());
        // It must be requested before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_error);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Clearing FLAG_DIM_BEHIND leaves the screen behind undimmed.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // Full width and only as tall as its content; with the bottom gravity set above, this
        // makes the window a strip along the bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.btnErrOk = (ImageButton) findViewById(R.id.btnErrOk);
        this.btnErrCheckConnection = (ImageButton) findViewById(R.id.btnErrCheckConnection);
        this.btnErrRestartApp = (ImageButton) findViewById(R.id.btnErrRestartApp);
        this.btnErrOk.setOnFocusChangeListener(new FocusHandler(this, 1));
        this.btnErrCheckConnection.setOnFocusChangeListener(new FocusHighlightListener3(this, 1));
        this.btnErrRestartApp.setOnFocusChangeListener(new FocusHighlightListener4(this, 1));
    }

    @Override
    public final void attachBaseContext(Context baseContext) {
        // The wrapper must be attached before getSharedPreferences below, which needs a base
        // context. The copied configuration then differs only in densityDpi, which is 240 when
        // nothing was saved.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(baseContext));
        Configuration opoverride = new Configuration(baseContext.getResources().getConfiguration());
        opoverride.densityDpi = getSharedPreferences("ihdfiveUserInfo", 0).getInt("screen_scale", 240);
        applyOverrideConfiguration(opoverride);
    }
}
