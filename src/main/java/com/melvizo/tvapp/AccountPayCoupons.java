/*
 * Redeems a coupon code: button2Click sends the typed code with the stored session through
 * AccountCouponTask. Both the click handler and onCreate check the launching intent's mode extra.
 * Only mode "c" sends the request or shows img2. onCreate also reads the session and sets the
 * submit button's focus listener, and attachBaseContext applies the font wrapper and saved
 * density.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.AccountCouponTask;
import app.iptv.ui.FocusHighlightListener3;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AccountPayCoupons extends Activity {


    public EditText codeField;

    public ImageView img2;
    public TextView errorView;
    public Button submitButton;

    public static String session = "";


    /**
     * Sends nothing unless the intent's mode is "c", the same test onCreate uses to show img2.
     */
    public void button2Click(View v) {

        Intent intent = getIntent();
        String mode = intent.getStringExtra("mode");

        if (mode.equals("c")) {

            // The session and code are URL-encoded, so spaces or & in a code reach the server as
            // one value.
            String strURL = getResources().getString(R.string.api_url) + "user/payment/coupon/submit/?user_loggedsession=" + Uri.encode(session) + "&code=" + Uri.encode(codeField.getText().toString());

            // Log only the endpoint; the query holds the session and coupon code.
            Log.e("xmlurl", strURL.substring(0, strURL.indexOf('?')));
            // The one-slot array and the URL go to AccountCouponTask on the shared pool, and the
            // method returns before the request ends.
            String[] lists = new String[1];
            new AccountCouponTask(AccountPayCoupons.this, strURL, lists).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);

        }
    }
            @Override
            public final void onCreate(Bundle savedInstanceState) {

                SharedPreferences sharedpreferences = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);

                sharedpreferences.getString("languagesaved", "th");
                // Read before super.onCreate; button2Click builds its URL from this static value.
                session = sharedpreferences.getString("Session","");

                super.onCreate(savedInstanceState);

                CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                                .setFontAttrId(R.attr.fontPath)
                                .build()
                );
                setContentView(R.layout.activity_account_pay_coupons);

                img2 = (ImageView) findViewById(R.id.img2);

                errorView = (TextView) findViewById(R.id.txtErr);

                submitButton = (Button) findViewById(R.id.button2);
                codeField = (EditText) findViewById(R.id.editText5);


                submitButton.setOnFocusChangeListener(new FocusHighlightListener3(this, 0));

                Intent intent = getIntent();
                String mode = intent.getStringExtra("mode");

                // For any other mode, img2 keeps the visibility set in its layout.
                if (mode.equals("c")) {
                    img2.setVisibility(View.VISIBLE);
                }



            }

    @Override
    public final void attachBaseContext(Context newBase) {

        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));


        // The saved screen_scale (default 240) replaces densityDpi; this must happen in
        // attachBaseContext, before resources are first used.
        Configuration override = new Configuration(newBase.getResources().getConfiguration());

        SharedPreferences sharedpreferences = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
        int screen_scale = sharedpreferences.getInt("screen_scale",240);

        override.densityDpi = screen_scale;

        applyOverrideConfiguration(override);

    }
}
