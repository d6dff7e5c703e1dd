/*
 * Changes the user's password. The user enters the old password and the new one twice, and once
 * the two new entries match, button2Click sends the change with the stored session through
 * PasswordChangeTask. onCreate reads the session and wires the fields and the button's focus
 * highlight; attachBaseContext applies the font wrapper and saved density before that.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.PasswordChangeTask;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AccountPassActivity extends Activity {


    public EditText txtPass1, txtPass2, txtPass3;

    public Button button2;
    public TextView txtErr;

    public static String session = "";


    /**
     * Hides any earlier error first so a stale message does not stay after a corrected attempt.
     * The comparison is exact, so "abc" and "abc " do not match.
     */
    public void button2Click(View v) {
        txtErr.setVisibility(View.INVISIBLE);
        if (txtPass2.getText().toString().equals(txtPass3.getText().toString())) {


            // Every value is URL-encoded, so characters such as & or = in a password cannot split
            // the query.
            String strURL = getResources().getString(R.string.api_url) + "new/user/changepass/?user_loggedsession=" + Uri.encode(session) + "&oldpassword=" + Uri.encode(txtPass1.getText().toString()) + "&newpassword=" + Uri.encode(txtPass2.getText().toString());

            // Log only the endpoint; the query holds the session and passwords.
            Log.e("xmlurl", strURL.substring(0, strURL.indexOf('?')));
            // The one-slot array goes to PasswordChangeTask, which runs on the shared thread pool,
            // so button2Click returns before the request ends.
            String[] lists = new String[1];
            new PasswordChangeTask(AccountPassActivity.this, strURL, lists).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }else {


            // Shows this literal text as-is; it is not looked up as a string resource.
            txtErr.setText("pass_not_match");
            txtErr.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {


        SharedPreferences sharedpreferences = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);

        sharedpreferences.getString("languagesaved", "th");
        session = sharedpreferences.getString("Session","");


        super.onCreate(savedInstanceState);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );

        setContentView(R.layout.activity_account_pass);


        txtPass1 = (EditText) findViewById(R.id.txtPass1);
        txtPass2 = (EditText) findViewById(R.id.txtPass2);
        txtPass3 = (EditText) findViewById(R.id.txtPass3);
        txtErr = (TextView) findViewById(R.id.txtErr);
        button2 = (Button) findViewById(R.id.button2);
        button2.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused button gets the accent background at full opacity; an unfocused one
                // gets the dark background at 0.6 opacity.
                if (hasFocus) {

                    button2.setBackgroundResource(R.color.accent_material_dark_1);
                    button2.setAlpha(1.0f);
                } else {
                    button2.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
                    button2.setAlpha(0.6f);

                }


            }
        });

    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

        // Applies the same density override as the other account screens: the saved screen_scale
        // (default 240) replaces densityDpi before resources are used.
        Configuration override = new Configuration(newBase.getResources().getConfiguration());

        SharedPreferences sharedpreferences = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
        int screen_scale = sharedpreferences.getInt("screen_scale",240);

        override.densityDpi = screen_scale;



        applyOverrideConfiguration(override);

    }

}
