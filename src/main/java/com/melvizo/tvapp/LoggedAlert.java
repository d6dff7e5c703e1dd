/*
 * Shows a message with a ten-second countdown and a cancel button. Cancelling stops the timer and
 * just closes the screen. Letting the timer run out starts a SessionClearTask, saves "noautologin"
 * as "yes", finishes HomeActivity.instance when it is set and opens MainActivity. Back is ignored,
 * so it does not close this screen.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.FocusHighlightListener3;
import app.iptv.ui.SessionClearTask;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoggedAlert extends Activity {
    public static String sessionId = "";
    public CountDownTimer countDownTimer;
    public Button cancelButton;
    public TextView mTextField;
    public TextView textView61;

    public void btnCancelClick(View v) {
        Boolean bool = HomeActivity.startupFlag;
        // Cancelling before finish stops onFinish from firing later, which would still clear the
        // session and open MainActivity after the alert had closed.
        this.countDownTimer.cancel();
        finish();
    }

    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SharedPreferences shared = getSharedPreferences("ihdfiveUserInfo", 0);
        shared.getString("languagesaved", "th");
        // Static, so the session id read here is shared by all instances; it is empty when none is
        // saved.
        sessionId = shared.getString("Session", "");
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath(new StringBuilder("fonts/").append(getResources().getString(R.string.font)).toString()).setFontAttrId(R.attr.fontPath).build());
        setContentView(R.layout.activity_logged_alert);
        this.mTextField = (TextView) findViewById(R.id.mTextField);
        this.textView61 = (TextView) findViewById(R.id.textView61);
        this.cancelButton = (Button) findViewById(R.id.btncancel);
        // The "msg" extra must be present and hold at least one '|'. It is split on a literal pipe
        // (escaped because | is regex alternation) and only the second part is shown, so "A|B"
        // shows "B".
        String[] msg = getIntent().getStringExtra("msg").split("\\|");
        this.textView61.setText(msg[1]);
        this.cancelButton.setOnFocusChangeListener(new FocusHighlightListener3(this,2));
        // Focus starts on cancel so a D-pad press acts on it at once.
        this.cancelButton.requestFocus();
        // Ten seconds in all, ticking about once per second. Each tick shows the whole seconds
        // left, so 7400 ms shows 7.
        this.countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LoggedAlert.this.mTextField.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                Boolean bool = HomeActivity.startupFlag;
                new SessionClearTask(LoggedAlert.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,LoggedAlert.this);
                SharedPreferences.Editor editor = LoggedAlert.this.getSharedPreferences("ihdfiveUserInfo", 0).edit();
                editor.putString("noautologin", "yes");
                editor.commit();
                // HomeActivity.instance is null when the modern home was never opened.
                if (HomeActivity.instance != null) HomeActivity.instance.finish();
                // The application context starts MainActivity, and this alert finishes right after
                // so it is not left underneath it.
                Intent intent = new Intent(LoggedAlert.this.getApplicationContext(), MainActivity.class);
                LoggedAlert.this.startActivity(intent);
                LoggedAlert.this.finish();
            }
        };
        this.countDownTimer.start();
    }
    @Override
    public final void attachBaseContext(Context baseContext) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(baseContext));
        Configuration opoverride = new Configuration(baseContext.getResources().getConfiguration());
        opoverride.densityDpi = getSharedPreferences("ihdfiveUserInfo", 0).getInt("screen_scale", 240);
        applyOverrideConfiguration(opoverride);
    }
}
