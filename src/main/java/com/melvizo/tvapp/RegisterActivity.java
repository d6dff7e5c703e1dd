/*
 * Sign-up form that reads first name, last name, phone, e-mail and password and starts
 * RegisterTask in the background. The layout's onClick calls button2Click when the submit button
 * is pressed. attachBaseContext applies Calligraphy font wrapping and the stored density before
 * any view exists. onCreate removes the title bar and goes fullscreen before inflating the layout,
 * then gives the submit button focus highlighting. The error text is hidden at each submission, so
 * a new error shows only if the task reveals it again.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.RegisterTask;
import app.iptv.ui.FocusHighlightListener4;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RegisterActivity extends Activity {

    public Button   submitButton;
    public EditText firstNameInput;
    public EditText lastNameInput;
    public EditText phoneInput;
    public EditText emailInput;
    public EditText passwordInput;
    public TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // requestWindowFeature must come before setContentView; Android throws if it is called
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_register);

        submitButton = (Button)findViewById(R.id.button2);
        firstNameInput = (EditText)findViewById(R.id.editText9);
        lastNameInput = (EditText)findViewById(R.id.editText10);
        phoneInput = (EditText)findViewById(R.id.editText11);
        emailInput = (EditText)findViewById(R.id.editText12);
        passwordInput = (EditText)findViewById(R.id.editText13);
        errorText = (TextView)findViewById(R.id.txtErr);

        // Index 5 selects this screen's case within FocusHighlightListener4.
        submitButton.setOnFocusChangeListener(new FocusHighlightListener4(this, 5));

    }

    @Override
    protected void attachBaseContext(Context base) {
        final Context context = CalligraphyContextWrapper.wrap(base);
        super.attachBaseContext(context);

        final Configuration configuration = new Configuration(base.getResources().getConfiguration());
        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", 0);
        // The stored "screen_scale", or 240 when unset, scales every density-dependent dimension
        // in this activity.
        configuration.densityDpi = settings.getInt("screen_scale", 240);
        applyOverrideConfiguration(configuration);
    }

    public void button2Click(View view) {

        String firstName = firstNameInput.getText().toString();
        String lastName = lastNameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        // GONE also frees the space the message took, unlike INVISIBLE.
        errorText.setVisibility(View.GONE);

        // A single slot that the task can fill with its outcome.
        String[] results = new String[1];
        // start task: the e-mail is the login name, and the form has no second password field
        new RegisterTask(this, email, password, password, phone, email, results).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

}
