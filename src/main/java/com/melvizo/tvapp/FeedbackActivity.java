/*
 * Sends user feedback: a sender field and a message are combined with a device report and passed,
 * percent-encoded in the query string, to XmlFetcher.fetchUrl under the API URL from resources.
 * button2Click disables the send button, builds the report on the UI thread, then runs the fetch
 * in an AsyncTask on the thread-pool executor. When the task returns, a toast thanks the user and
 * the activity closes. Font and saved density are set up as in the other screens.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.uptv.v3.R;

import app.iptv.ui.XmlFetcher;
import app.iptv.ui.FocusHandler;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Feedback form. The sender address is sent with the device report and the message.
 */
public class FeedbackActivity extends Activity {
    public Button btn;
    public EditText editText4;
    public EditText edit_texto;

    public void button2Click(View v) {
        String body;
        // Disabled at once so repeated presses cannot start more sends; it is never re-enabled,
        // because the activity finishes after the task.
        btn.setEnabled(false);
        // The anonymous task reads from, msg and body, so each must stay assigned exactly once
        // (final or effectively final).
        String from = editText4.getText().toString();
        final String msg = edit_texto.getText().toString();
        String vary = "app_public/uplay";
        Integer appversion = MainActivity.appVersion;
        Integer appsubversion = MainActivity.appVersion;
        String osVer = System.getProperty("os.version");
        String apiVer = Build.VERSION.SDK;
        String device = Build.DEVICE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        // The report has one field per line, split by the platform line separator: "appversion:
        // N", "appsubversion: app_public/uplay", the kernel version, the API level string, device,
        // model and product. These are followed by a blank line, a dashed rule, another blank line
        // and "MESSAGE:", after which the typed text is appended.
        String body2 = "" + "appversion: " + appversion + System.getProperty("line.separator");
        // The assembled report, followed by the typed message, goes to the server with "from"
        body = body2 + "appsubversion: " + vary + System.getProperty("line.separator") + osVer + System.getProperty("line.separator") + apiVer + System.getProperty("line.separator") + device + System.getProperty("line.separator") + model + System.getProperty("line.separator") + product + System.getProperty("line.separator") + System.getProperty("line.separator") + "------------------------------------" + System.getProperty("line.separator") + System.getProperty("line.separator") + "MESSAGE:" + System.getProperty("line.separator");
        String body3 = System.getProperty("line.separator");
        new AsyncTask<Context, Integer, Object>() {
            @Override
            protected Object doInBackground(Context... params) {
                XmlFetcher fetcher = new XmlFetcher();
                // Uri.encode escapes both values, so spaces, line breaks and '&' in the text
                // become percent codes instead of splitting the query.
                fetcher.fetchUrl(FeedbackActivity.this.getResources().getString(R.string.api_url) + "feedback/?from=" + Uri.encode(from) + "&msg=" + Uri.encode(body + msg));
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Since doInBackground always returns null, the thanks shows whatever the fetch
                // did.
                Toast.makeText(FeedbackActivity.this.getApplicationContext(), "Thank you for your feedback", Toast.LENGTH_LONG).show();
                // Finishing here, after a toast made from the application context, leaves the
                // thanks visible once the form is gone.
                FeedbackActivity.this.finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/" + getResources().getString(R.string.font)).setFontAttrId(R.attr.fontPath).build());
        setContentView(R.layout.activity_feedback);
        this.btn = (Button) findViewById(R.id.button13);
        this.editText4 = (EditText) findViewById(R.id.editText4);
        this.edit_texto = (EditText) findViewById(R.id.edit_texto);
        TextView txtHeader = (TextView) findViewById(R.id.textView57);
        this.btn.setOnFocusChangeListener(new FocusHandler(this, 2));
        System.getProperty("line.separator");
    }

    @Override
    public final void attachBaseContext(Context baseContext) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(baseContext));
        Configuration opoverride = new Configuration(baseContext.getResources().getConfiguration());
        opoverride.densityDpi = getSharedPreferences("ihdfiveUserInfo", 0).getInt("screen_scale", 240);
        applyOverrideConfiguration(opoverride);
    }
}
