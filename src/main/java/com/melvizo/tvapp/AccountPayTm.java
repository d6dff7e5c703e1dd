/*
 * Checks the status of a payment code. buttonClick URL-encodes the typed code into a check_status
 * request and hands it to PaymentStatusTask with two one-slot arrays. onCreate sets up fonts and
 * layout, attaches FocusHighlightListener4 to the submit button and hides the progress loader.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.FocusHighlightListener4;
import app.iptv.ui.PaymentStatusTask;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AccountPayTm extends Activity {


    public EditText codeField;

    public TextView errorView;
    public Button submitButton;
    public ProgressBar loader;

    public static String session = "";







    public void buttonClick(View v) {
        // Only the code is sent; unlike the other payment screens, this request adds no session
        // parameter.
        String strURL =getResources().getString(R.string.api_url) + "user/payment/truemoney/check_status/?code="+Uri.encode(codeField.getText().toString());

        // Log only the endpoint; the query holds the payment code.
        Log.e("xmlurl", strURL.substring(0, strURL.indexOf('?')));
        // Each array has room for one value, and both go to PaymentStatusTask with the URL; the
        // task runs on the shared pool, so buttonClick returns at once.
        String[] out = new String[1];
        String[] status= new String[1];

new PaymentStatusTask(AccountPayTm.this, strURL, out, status).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);


    }

        @Override
        public final void onCreate(Bundle savedInstanceState) {


            SharedPreferences sharedpreferences = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);

            sharedpreferences.getString("languagesaved", "th");
            session = sharedpreferences.getString("Session","");


            super.onCreate(savedInstanceState);

            // Sets Calligraphy's default font to the file named by the font string resource, under
            // fonts/.
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                            .setFontAttrId(R.attr.fontPath)
                            .build()
            );
            setContentView(R.layout.activity_account_pay_tm);





            ImageView img2 = (ImageView) findViewById(R.id.img2);


            ImageView img3 = (ImageView) findViewById(R.id.img3);

            ImageView img4 = (ImageView) findViewById(R.id.img4);


            errorView = (TextView) findViewById(R.id.txtErr);
            codeField = (EditText) findViewById(R.id.editText1);

            submitButton = (Button) findViewById(R.id.button1);
            submitButton.setOnFocusChangeListener(new FocusHighlightListener4(this, 0));

            loader = (ProgressBar) findViewById(R.id.loader);

            // Starts hidden, so no loader shows before a check is requested.
            loader.setVisibility(View.GONE);

        }


    }
