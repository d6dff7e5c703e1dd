/*
 * Shows the signed-in user's account screen and sends changes to phone, email and password to the
 * server. onCreate reads the saved language and session and builds the full-screen layout. It then
 * publishes the activity in the static instance, starts AccountInfoTask with an empty list and
 * gives the submit button an ActionClickListener. saveAccount sends the values on a pool thread;
 * back on the main thread it either logs out after a failed session or shows the server's result
 * line. attachBaseContext sets the font wrapper and the saved screen density before onCreate runs.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.uptv.v3.R;

import app.iptv.ui.AccountInfoTask;
import app.iptv.ui.ActionClickListener;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.AccountLogoutTask;
import app.iptv.ui.XmlFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AccountActivity extends Activity {

    public TextView editTextName;
    public EditText phoneField;
    public EditText emailField;
    public EditText oldPassField;
    public EditText newPassField;
    public EditText confirmPassField;
    public Button submitButton;
    public TextView errView;


    public String result = "";
    public String message = "";
    public String debug = "";


    /**
     * These are static, so other code can read AccountActivity.language and session; onCreate
     * reloads both from preferences, falling back to "th" and an empty session.
     */
    public static String language = "th";
    public static String session = "";

    /**
     * onCreate sets this to the latest created screen, and saveAccount uses it to start the login
     * screen; nothing shown here clears it.
     */
    public static AccountActivity instance = null;

    /**
     * Holds the raw server reply from the last saveAccount call; it is written on the pool thread
     * and compared with "session failed" after the call.
     */
    public String xml;
    public String userName, phone, email;





    @Override
    public final void onCreate(Bundle savedInstanceState) {

        SharedPreferences sharedpreferences = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);

        language = sharedpreferences.getString("languagesaved", "th");
        session = sharedpreferences.getString("Session","");


        LocaleHelper.setLocale(getBaseContext(), language);

        super.onCreate(savedInstanceState);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );

        // Must run before setContentView, because the platform throws if a window feature is
        // requested after content was added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);



        setContentView(R.layout.activity_account);


        setTitle(R.string.menuCatAccount);

        editTextName = (TextView) findViewById(R.id.editTextName);
        phoneField = (EditText) findViewById(R.id.editTextPhone);
        emailField = (EditText) findViewById(R.id.editTextEmail);
        oldPassField = (EditText) findViewById(R.id.editOldPass);
        newPassField = (EditText) findViewById(R.id.editNewPass);
        confirmPassField = (EditText) findViewById(R.id.editConPass);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        errView = (TextView) findViewById(R.id.txterr);


        // Set before the info task starts, because that task receives instance as its parameter.
        instance = this;



        ArrayList<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();






        // Runs on the shared thread pool rather than the serial default executor.
        new AccountInfoTask(this, aList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, instance);





        submitButton.setOnClickListener(new ActionClickListener(this, 0));
    }






    /**
     * Sends the values URL-encoded, together with the stored session, and reports the outcome in
     * errView. It returns at once; the result arrives later on the main thread.
     */
    public final void saveAccount(final String phone,final String email,final String oldPass,final String newPass,final String newPassConfirm) {
        // Written only in doInBackground and read only in onPostExecute; AsyncTask runs the second
        // after the first ends, so the list needs no locking.
        final List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

        new AsyncTask<Object, String, String>() {

            @Override
            protected String doInBackground(Object... params) {
                String strURL = getResources().getString(R.string.api_url) + "user/saveaccount/?user_loggedsession=" + Uri.encode(session) + "&phone=" + Uri.encode(phone) + "&email=" + Uri.encode(email) + "&old_pass=" + Uri.encode(oldPass) + "&new_pass=" + Uri.encode(newPass) + "&new_pass_confirm=" + Uri.encode(newPassConfirm);


                XmlFetcher parser = new XmlFetcher();

                xml = parser.postUrl(strURL);

                // A DOMException leaves doc null and aList empty, so the screen then shows " , "
                // built from two empty strings.
                Document doc = null;
                try {
                    doc = parser.parseXml(xml);
                } catch (DOMException e) {

                }

                if (doc != null) {


                    NodeList nl = doc.getElementsByTagName("data");

                    for (int s = 0; s < nl.getLength(); s++) {
                        Element e = (Element) nl.item(s);

                        HashMap<String,String> map = new HashMap<String,String>();

                        map.put("result", parser.getTagText(e, "result"));
                        map.put("message", parser.getTagText(e, "message"));
                        map.put("debug", parser.getTagText(e, "debug"));
                        aList.add(map);

                    }

                }


                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Uses empty strings when no data element came back, so an empty list does not
                // throw; only the first data element is read.
                String resultText = aList.isEmpty() ? "" : aList.get(0).get("result");
                String messageText = aList.isEmpty() ? "" : aList.get(0).get("message");


                // Compares the whole raw reply, not a parsed field. This check runs before the
                // result test, so a session failure wins over any result.
                if ("session failed".equals(xml)) {
                    // Logs out, opens MainActivity and closes both this screen and HomeActivity
                    // when one is recorded, so going back does not return to them.
                    new AccountLogoutTask(AccountActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AccountActivity.this);


                    Intent loginintent = new Intent(instance, MainActivity.class);

                    instance.startActivity(loginintent);
                    Toast.makeText(instance, "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();
                    AccountActivity.this.finish();
                    if (HomeActivity.instance != null) HomeActivity.instance.finish();


                } else if (resultText.equals("success")) {

                    // A result of "success" shows the line in one color; any other result,
                    // including an empty one, uses the second color.
                    errView.setVisibility(View.VISIBLE);
                    errView.setTextColor(Color.parseColor("#35B640"));
                    errView.setText(resultText + " , " + messageText);
                } else {
                    errView.setVisibility(View.VISIBLE);
                    errView.setTextColor(Color.parseColor("#EC2810"));
                    errView.setText(resultText + " , " + messageText);
                }
                errView.setText(resultText + " , " + messageText);


            }


        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);


    }

    @Override
    public final void attachBaseContext(Context newBase) {



        // This call must come first, because getSharedPreferences reads through the base context
        // it sets.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));


        // Copies the configuration and replaces only densityDpi with the saved screen_scale
        // (default 240). applyOverrideConfiguration is accepted only before the activity's
        // resources are first used, which is why it runs here.
        Configuration override = new Configuration(newBase.getResources().getConfiguration());

        SharedPreferences sharedpreferences = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
        int screen_scale = sharedpreferences.getInt("screen_scale",240);

        override.densityDpi = screen_scale;

        applyOverrideConfiguration(override);

    }

    @Override
    public final void onStart() {
        super.onStart();



        // Keeps the other window attributes; only the size changes, to full width and a height
        // fitted to the content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(params);

    }

}
