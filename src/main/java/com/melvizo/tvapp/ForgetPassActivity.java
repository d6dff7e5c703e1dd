/*
 * Password-reset form: button2Click reads a username and a phone number from two fields, hides the
 * error text and starts a ResetPasswordTask with them on the thread-pool executor. The task
 * receives this activity twice, as constructor argument and as its execute parameter, along with a
 * new one-element String array whose slot starts null. onCreate sets the default font and finds
 * the views, and attachBaseContext applies the saved density.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.FocusHighlightListener4;
import app.iptv.ui.ResetPasswordTask;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgetPassActivity extends Activity {
    public Button submitButton;
    public EditText editText6;
    public EditText editText7;
    public TextView txtErr;

    public void button2Click(View view) {
        String arg_username = this.editText6.getText().toString();
        String arg_phone = this.editText7.getText().toString();
        // This hides any earlier error while the new request runs.
        this.txtErr.setVisibility(View.GONE);
        new ResetPasswordTask(this, arg_username, arg_phone, new String[1]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/" + getResources().getString(R.string.font)).setFontAttrId(R.attr.fontPath).build());
        setContentView(R.layout.activity_forget_pass);
        this.editText6 = (EditText) findViewById(R.id.editText6);
        this.editText7 = (EditText) findViewById(R.id.editText7);
        this.submitButton = (Button) findViewById(R.id.button2);
        this.txtErr = (TextView) findViewById(R.id.txtErr);
        // Only the submit button gets a focus listener; the two text fields keep the default focus
        // behaviour.
        this.submitButton.setOnFocusChangeListener(new FocusHighlightListener4(this, 2));
    }

    @Override
    public final void attachBaseContext(Context baseContext) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(baseContext));
        Configuration opoverride = new Configuration(baseContext.getResources().getConfiguration());
        // The density comes from the value IntroActivity saves under "screen_scale"; until that
        // has run, 240 is used.
        opoverride.densityDpi = getSharedPreferences("ihdfiveUserInfo", 0).getInt("screen_scale", 240);
        applyOverrideConfiguration(opoverride);
    }
}
