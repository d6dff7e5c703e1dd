/*
 * Help screen for reseller contact details: onCreate caches the saved session id, shows a
 * title-less full-screen layout and starts a ResellerInfoTask with this activity on the
 * thread-pool executor. resellercontact is looked up before the task starts. onStart then resizes
 * the window to full width and content height each time the screen becomes visible. No default
 * font is set here; only the Calligraphy wrapper and the saved density apply.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.ResellerInfoTask;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HelpActivity extends Activity {
    public static String sessionId = "";
    public String contactText;
    public TextView resellercontact;

    @Override
    public final void attachBaseContext(Context baseContext) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(baseContext));
        Configuration opoverride = new Configuration(baseContext.getResources().getConfiguration());
        opoverride.densityDpi = getSharedPreferences("ihdfiveUserInfo", 0).getInt("screen_scale", 240);
        applyOverrideConfiguration(opoverride);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SharedPreferences shared = getSharedPreferences("ihdfiveUserInfo", 0);
        shared.getString("languagesaved", "th");
        // Static, so the last value read is shared by every HelpActivity instance; it is empty
        // when no session was saved.
        sessionId = shared.getString("Session", "");
        super.onCreate(savedInstanceState);
        // No title and full screen, both set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_help);
        this.resellercontact = (TextView) findViewById(R.id.resellercontact);
        new ArrayList();
        new ResellerInfoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting and changes only
        // width and height.
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
