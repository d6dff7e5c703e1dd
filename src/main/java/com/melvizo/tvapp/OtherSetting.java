/*
 * Builds the account and settings screen: it reads saved user preferences, fills the layout, and
 * starts background requests for reseller info, the user summary, the package list and the point
 * balance. Menu buttons and submit buttons are handed to listener classes that take an action
 * index. Separate public methods that take a View open other settings activities or write toggles
 * to the "ihdfiveUserInfo" preferences. The static language and session values must be loaded by
 * loadPreferences before any request URL is built, which is why onCreate calls it first. XML
 * replies are parsed on pool threads into lists or arrays that onPostExecute reads back on the UI
 * thread.
 */
package com.melvizo.tvapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.uptv.v3.R;

import app.iptv.net.UrlBuilder;

import app.iptv.ui.DialogClickListener;
import app.iptv.ui.HomeMenu;
import app.iptv.ui.OtherLogoutTask;
import app.iptv.ui.PackageLoadTask;
import app.iptv.ui.PaymentClickListener;
import app.iptv.ui.ResellerInfoTask2;
import app.iptv.ui.SettingClickListener;
import app.iptv.ui.SettingsClickListener2;
import app.iptv.ui.SettingsLoadTask2;
import app.iptv.ui.ApkDownloadTask2;
import app.iptv.ui.UserSummaryTask;
import app.iptv.ui.XmlFetcher;

import java.util.ArrayList;
import java.util.HashMap;

import app.iptv.base.BaseActivity;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * attachBaseContext wraps the context for fonts and applies a stored density before onCreate
 * builds any view.
 */
public class OtherSetting extends BaseActivity {
    /**
     * Boxed flag mirrored by mxToggleGroup; loadPreferences overwrites the default from key
     * "extplayer", and switchExtPlayerClick writes it back.
     */
    public Boolean extPlayerEnabled=false;
    /**
     * Mirrored by homeToggleGroup and stored under "classichome"; the default of true matches the
     * preference default used in loadPreferences.
     */
    public Boolean classicHomeEnabled =true;
    /**
     * Drives the VIP button label in onResume and btnPinClick; this class only ever stores false
     * for it, under "private_enabled".
     */
    public Boolean privateEnabled=false;
    public LinearLayout cardPayLayout;

    public LinearLayout cardPayDetail;

    public LinearLayout tmPayDetail;

    public LinearLayout tmPayLayout;
    /**
     * Static, so the last loaded value outlives this activity; it fills the lang query parameter
     * of every request built here.
     */
    public static String language = "th";
    /**
     * Appended unencoded as user_loggedsession in each request URL; an empty string is sent when
     * no session is saved.
     */
    public  static  String session = "";
    /**
     * Together with userIp, shown in textUSIP once onCreate has run loadPreferences.
     */
    public static String userName = "";
    public static String userIp = "";
    /**
     * Static, so an edit saved by saveCmdClick lasts for the life of the process; onCreate copies
     * it into ffmpegField.
     */
    public static String ffmpegCommand = " -c:v libx264 -preset ultrafast -c:a aac -strict -2 -vf drawtext=fontsize=45:fontfile=/system/fonts/DroidSans.ttf:fontcolor=white:text=IHD";

    public Button StbAccountButton,SettingButton,PinButton,TopUpButton,PackagesButton,HelpButton,LogoutButton,cardPayButton;
    public LinearLayout accountLayout,settingLayout,topUpLayout,packagesLayout,helpLayout,editPinLayout;
    /**
     * Written on the background thread in saveAccount and read in its onPostExecute, where the raw
     * text is compared with "session failed".
     */
    public String saveAccountResponse;
    public ImageView closeButton,img_tm,img_coupon;
    public TextView editTextName;
    public EditText phoneField,emailField,oldPassField,
            newPassField,confirmPassField,cardPayField,tmPayField;


    public Button  submitAccountButton,cardPayToggle,tmPayToggle,tmPayButton;
    public TextView resellerContact,errortxt,cardErrorText,tmErrorText;

    public ProgressBar loader;

    public String tvServer;

    public String tvQuality;

    public String vodServer;

    public String vodQuality;
    public String vodAudio;

    public String vodSubs;

    public Button vipButton;
    public GridView packagesGrid;

    public Button editPinSubmitButton;
    public EditText oldPinField,newPinField,confirmPinField;
    public TextView pinErrorText;
    public TextView textUSIP ,textPoint;

    public RadioGroup mxToggleGroup;

    public RadioGroup homeToggleGroup;

    public TextView delayText;

    public EditText ffmpegField;
    /**
     * Set from the "screen" preference; only the value "tablet" changes behaviour, by hiding the
     * action bar and going full screen.
     */
    public  String screenType = "phone";

    public Button btnVodServer,btnTvServer,btnTvRes,btnVodRes;
    public Button btnVodAudio,btnVodSub;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Preferences are read before super.onCreate so screenType, language and session are
        // already set when the window flags and request URLs below are built.
        loadPreferences();
        Log.d("extpref",extPlayerEnabled.toString());
        Log.d("privatepref",privateEnabled.toString());
        Log.d("classichomepref",classicHomeEnabled.toString());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othersetting);
        // Any screenType other than "tablet", including the default "phone", keeps the action bar
        // and normal window.
        if(screenType.equals("tablet")){
            getSupportActionBar().hide();
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN );
        }

        //Set font-type
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(new StringBuilder("fonts/")
                        .append(getResources().getString(R.string.font))
                        .toString()).setFontAttrId(R.attr.fontPath).build());

        //get reseller info
        String[] resellerInfo = new String[1];
        new ArrayList<>();
        // The task receives this activity as both constructor argument and execute parameter, plus
        // a one-element array for its result; the thread pool lets it run alongside the other
        // requests started here.
        new ResellerInfoTask2(OtherSetting.this, resellerInfo).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, OtherSetting.this);

               //get button from xml
        StbAccountButton = (Button) findViewById(R.id.btnAccount);
        SettingButton = (Button) findViewById(R.id.btnSetting);
        PinButton = (Button) findViewById(R.id.btnEditPin);
        TopUpButton = (Button) findViewById(R.id.btnTopUp);
        PackagesButton = (Button) findViewById(R.id.btnPackages);
        HelpButton = (Button) findViewById(R.id.btnHelp);
        LogoutButton = (Button) findViewById(R.id.btnLogout);

        //get layout from xml
        accountLayout=(LinearLayout) findViewById(R.id.account);
        settingLayout=(LinearLayout) findViewById(R.id.setting);
        topUpLayout=(LinearLayout) findViewById(R.id.top_up);
        packagesLayout=(LinearLayout) findViewById(R.id.packages);
        helpLayout=(LinearLayout) findViewById(R.id.help);
        editPinLayout=(LinearLayout) findViewById(R.id.editPin);

        errortxt=(TextView) findViewById(R.id.txterr);
        resellerContact=(TextView) findViewById(R.id.resellercontact);


        closeButton=(ImageView) findViewById(R.id.close);
        img_tm=(ImageView) findViewById(R.id.img_tm);
        img_coupon=(ImageView) findViewById(R.id.img_coupon);


        editTextName=(TextView) findViewById(R.id.editTextName);
        phoneField=(EditText) findViewById(R.id.editTextPhone);
        emailField=(EditText) findViewById(R.id.editTextEmail);
        oldPassField=(EditText) findViewById(R.id.editOldPass);
        newPassField=(EditText) findViewById(R.id.editNewPass);
        confirmPassField=(EditText) findViewById(R.id.editConPass);


        submitAccountButton=(Button) findViewById(R.id.btnSubmit);

        cardPayToggle=(Button) findViewById(R.id.lnPayC);

        cardPayLayout=(LinearLayout) findViewById(R.id.PayC);
        cardPayDetail=(LinearLayout) findViewById(R.id.detailPayC);
        cardPayField=(EditText) findViewById(R.id.editTextPayC);

        cardPayButton=(Button) findViewById(R.id.buttonC);
        cardErrorText=(TextView) findViewById(R.id.txtErrC);


        tmPayLayout=(LinearLayout) findViewById(R.id.PayTm);
        tmPayToggle=(Button) findViewById(R.id.lnPayTm);
        tmPayDetail=(LinearLayout) findViewById(R.id.detailPayTm);
        tmPayField=(EditText) findViewById(R.id.editTextTm);
        tmPayButton=(Button) findViewById(R.id.buttonTm);
        tmErrorText=(TextView) findViewById(R.id.txtErrTm);

        loader = (ProgressBar) findViewById(R.id.loader);

        vipButton=(Button) findViewById(R.id.btnVip);
        packagesGrid=(GridView) findViewById(R.id.gridViewPack);


        oldPinField=(EditText) findViewById(R.id.oldPin);
        newPinField=(EditText) findViewById(R.id.newPin);
        confirmPinField=(EditText) findViewById(R.id.conPin);
        editPinSubmitButton=(Button) findViewById(R.id.btnSubmitPin);
        pinErrorText=(TextView) findViewById(R.id.txterrpin);

        textUSIP=(TextView) findViewById(R.id.textUSIP);
        textPoint=(TextView) findViewById(R.id.textPoint);

        TextView textInfo=(TextView) findViewById(R.id.textinfo);

        Switch switchRtmp=(Switch) findViewById(R.id.switchRtmp);
        Switch switchLivePause=(Switch) findViewById(R.id.switchLivePause);
        Switch switchMx=(Switch) findViewById(R.id.switchMx);
        Switch switchPlayerClassic=(Switch) findViewById(R.id.switchPlayerClassic);
        Switch switchExtPlayer=(Switch) findViewById(R.id.switchExtPlayer);

        mxToggleGroup = (RadioGroup) findViewById(R.id.toggleMX);

        homeToggleGroup = (RadioGroup) findViewById(R.id.toggleHome);
        delayText=(TextView) findViewById(R.id.textView50);
        ffmpegField = (EditText) findViewById(R.id.txtFfmpeg);

        // Both radio groups use the same R.id.on and R.id.off ids, so the group variable alone
        // decides which setting is shown.
        if (extPlayerEnabled) {
            mxToggleGroup.check(R.id.on);

        } else {
            mxToggleGroup.check(R.id.off);
        }

        if (classicHomeEnabled) {
            homeToggleGroup.check(R.id.on);

        } else {
            homeToggleGroup.check(R.id.off);
        }

        // When HomeMenu opened this screen with tag "OpenSetting", only the settings panel stays
        // visible; for any other tag the panels keep the visibility set by the layout.
        if (HomeMenu.sessionTag.equals("OpenSetting")) {
            settingLayout.setVisibility(View.VISIBLE);
            editPinLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            topUpLayout.setVisibility(View.GONE);
            packagesLayout.setVisibility(View.GONE);
            helpLayout.setVisibility(View.GONE);
        }
        ffmpegField.setText(ffmpegCommand);
        Button btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnTvRes = (Button) findViewById(R.id.btnTvRes);
        btnTvServer = (Button) findViewById(R.id.btnTvServer);
        btnVodRes = (Button) findViewById(R.id.btnVodRes);
        btnVodServer = (Button) findViewById(R.id.btnVodServer);

        Button btnSpeedtest = (Button) findViewById(R.id.btnSpeedtest);
        Button btnExternalPlayer = (Button) findViewById(R.id.button3);
        Button btnDvb = (Button) findViewById(R.id.button9);

        btnVodAudio=(Button)findViewById(R.id.btnVodAudio);
        btnVodSub=(Button)findViewById(R.id.btnVodSub);

        //get focus
        SettingButton.requestFocus();
        //get XML For UserInfo
        ArrayList<HashMap<String, String>> userSummarylist = new ArrayList<>();
        // Fetches user info into its own list; it runs in parallel with the package and summary
        // requests, so their replies may arrive in any order.
        new UserSummaryTask(OtherSetting.this, userSummarylist).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,  OtherSetting.this);
        // The integer picks which action the listener performs, and its meaning depends on the
        // class: index 4 is the account submit in SettingClickListener but the PIN submit in
        // SettingsClickListener2.
        submitAccountButton.setOnClickListener(new SettingClickListener(this, 4));
        editPinSubmitButton.setOnClickListener(new SettingsClickListener2(this,4));
        cardPayToggle.setOnClickListener(new SettingClickListener(this, 2));

        tmPayToggle.setOnClickListener(new PaymentClickListener(this,2));

        closeButton.setOnClickListener(new SettingsClickListener2(this,3));
        cardPayButton.setOnClickListener(new SettingClickListener(this,3));
        tmPayButton.setOnClickListener(new PaymentClickListener(this,3));


            textUSIP.setText(new StringBuilder("User: ")
                .append(userName)
                .append(" IP: ")
                .append(userIp)
                .toString());

        //load packages

        ArrayList<HashMap<String, String>> packagesList = new ArrayList<>();

        // With language "th" and session "S1", the text this code appends after the resource part
        // is "user/packages/listing_uptv/?lang=th&user_loggedsession=S1".
        StringBuilder urlBuilder = new StringBuilder();
        UrlBuilder.appendResource(this,R.string.api_url,urlBuilder,
                "user/packages/listing_uptv/?lang=");
        urlBuilder.append(language).append("&user_loggedsession=").append(session);
        String xmlurl = urlBuilder.toString();
        new PackageLoadTask(this,xmlurl,packagesList)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);

        //call api user/summary
        loadSummary ();



       //Mapping Components
        StbAccountButton.setOnClickListener(new SettingsClickListener2(this,0));
        SettingButton.setOnClickListener(new SettingClickListener(this,0));
        PinButton.setOnClickListener(new PaymentClickListener(this,0));
        TopUpButton.setOnClickListener(new SettingsClickListener2(this,1));
        PackagesButton.setOnClickListener(new SettingClickListener(this,1));
        HelpButton.setOnClickListener(new PaymentClickListener(this,1));
        LogoutButton.setOnClickListener(new SettingsClickListener2(this,2));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs on the default serial executor, unlike the thread-pool tasks in onCreate, and
        // reloads settings each time the screen returns to the front.
        ArrayList<HashMap<String, String>> SettingsList= new ArrayList<>();
        new SettingsLoadTask2(OtherSetting.this, SettingsList).execute();
        // Preferences are reloaded so that a change saved while another activity was in front is
        // reflected in the VIP label.
        loadPreferences();
        if(privateEnabled==false) {
            vipButton.setText("VIP OFF");
        }else {
            vipButton.setText("VIP ON");
        }
    }

    /**
     * Reads every field from the "ihdfiveUserInfo" file, falling back to "th", empty strings, true
     * for classic home, false for VIP and external player, and "phone" for the screen type.
     */
    public final void loadPreferences(){
        SharedPreferences prefs = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);

        language = prefs.getString("languagesaved", "th");
        session=prefs.getString("Session","");

            classicHomeEnabled = prefs.getBoolean("classichome",true);

        privateEnabled =prefs.getBoolean("private_enabled",false);
        extPlayerEnabled = prefs.getBoolean("extplayer",false);
        screenType = prefs.getString("screen","phone");
        userName=prefs.getString("user_name","");
        userIp=prefs.getString("user_ip","");
    }

    public final void loadSummary (){
        new ArrayList<>();
        // Filled only on the background thread and read only in onPostExecute; AsyncTask runs
        // those steps in that order, so no extra locking is used.
        final ArrayList<HashMap<String, String>> balances = new ArrayList<>();
        // The request goes to user/summary with the current language and session, and the first
        // "packages" element supplies the balance shown as points.
        AsyncTask fetchTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                XmlFetcher fetcher = new XmlFetcher();
                StringBuilder strUrl = new StringBuilder();
                UrlBuilder.appendResource(OtherSetting.this,R.string.api_url,strUrl,
                        "user/summary/?lang=");
                String url = strUrl.append(language).append("&user_loggedsession=")
                        .append(session).toString();
                String strall_result=fetcher.fetchUrl(url);
                Log.e( "summary_XML", String.valueOf(strall_result));
                Document dataDoc = null;
                // A DOMException is swallowed and leaves dataDoc null, so balances stays empty and
                // the label is not changed.
                try{
                    dataDoc = fetcher.parseXml(strall_result);
                }
                catch (DOMException domE){
                }
                if (dataDoc != null){
                    // One map per "packages" element, each holding only that element's "balance"
                    // text.
                    NodeList nl = dataDoc.getElementsByTagName("packages");
                    for (int i = 0; i < nl.getLength(); i++){
                        Element e = (Element) nl.item(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("balance", fetcher.getTagText(e, "balance"));

                        balances.add(map);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Only the first "packages" element is shown; without one the points stay as they are.
                if (balances.isEmpty()) return;
                String txt=balances.get(0).get("balance");
                Log.e("summary_XML", txt);
                // A balance of "120" is shown as "Point : 120".
                textPoint.setText("Point : "+txt);
            }
        };
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,this);
    }

    /**
     * When HomeActivity.startupFlag is set, only a toast is shown; otherwise a download dialog is
     * opened and handed to ApkDownloadTask2, which drives it.
     */
    public void btnUpdateClick(View view){
        if(HomeActivity.startupFlag){
            Toast.makeText(getApplicationContext(), "Already Updated to the last version", Toast.LENGTH_LONG).show();
        }else {
            Integer newversion=MainActivity.appVersion;

            ProgressDialog mProgressDialog;
            mProgressDialog = new ProgressDialog(OtherSetting.this);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMessage(getResources().getString(R.string.downloadupdate));
            // The dialog cannot be cancelled, so the user cannot leave it while the download task
            // is using it.
            mProgressDialog.setCancelable(false);
            // The horizontal bar has a maximum of 55, so the download task's progress values are
            // measured against that range.
            mProgressDialog.setMax(55);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.redprogressbar));


            mProgressDialog.show();
            new ApkDownloadTask2(OtherSetting.this,mProgressDialog).execute();

        }
    }
    /**
     * This and the following View handlers only start another activity and keep no state in this
     * screen.
     */
    public void btnTvResClick(View view){
         Intent intent = new Intent(OtherSetting.this, SettingsTvRes.class);
            startActivity(intent);
    }

    public void btnTvServerClick(View view){
         Intent intent = new Intent(OtherSetting.this, SettingsTvServer.class);
        startActivity(intent);
    }
    public void btnVodResClick(View view){
        Intent intent = new Intent(OtherSetting.this, ettingsVodQuality.class);
        startActivity(intent);
    }

    public void btnVodServerClick(View view){
        Intent intent = new Intent(OtherSetting.this, ettingsVodActivity.class);
        startActivity(intent);
    }
    public void btnSpeedtestClick(View view){
        Intent intent = new Intent(getApplicationContext(), peedTestActivity.class);
        startActivity(intent);
    }

    public void btnVodAudioClick(View view){
        Intent intent = new Intent(OtherSetting.this, SettingsVodAudio.class);
        startActivity(intent);
    }
    public void btnVodSubClick(View view){
        Intent intent = new Intent(OtherSetting.this, SettingsVodSubs.class);
        startActivity(intent);
    }

    /**
     * Turning VIP on needs PinActivity, which gets the extra from="tv", while turning it off
     * happens at once with no PIN, saved with a synchronous commit.
     */
    public void btnPinClick(View view){
        if (privateEnabled==false){
            Intent intent = new Intent(this,PinActivity.class);
            intent.putExtra("from", "tv");
            startActivity(intent);
        }else {
            privateEnabled=false;
            vipButton.setText("VIP OFF");
            SharedPreferences prefs=getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit=prefs.edit();
            edit.putBoolean("private_enabled",privateEnabled);
            edit.commit();
        }

    }



    /**
     * The overlay delay is in milliseconds and lives in a static HomeActivity field; it is not
     * saved here, and the label shows whole seconds.
     */
    public void btnDelayMinusClick(View view){

        // Decreases only while above 1000, so 3000 goes to 2000 and then 1000, and stops there.
        if (HomeActivity.overlayDelay > 1000){
            HomeActivity.overlayDelay -= 1000;
            delayText.setText(String.valueOf(HomeActivity.overlayDelay/1000));
        }
    }

    /**
     * No upper limit is applied; 5000 becomes 6000 and the label shows "6".
     */
    public void btnDelayPlusClick(View view){
        HomeActivity.overlayDelay += 1000;
        delayText.setText(String.valueOf(HomeActivity.overlayDelay/1000));
    }

    public void btnFeedbackClick(View view){
        Intent i=new Intent(getApplicationContext(),FeedbackActivity.class);
        startActivity(i);
    }

    /**
     * Posts the account form to user/saveaccount and shows the server's result and message in
     * errortxt, or logs the user out when the raw reply is "session failed".
     */
    public final void saveAccount(final String phoneParam, final String emailParam,final String oldPParam, final String newPParam, final String conPParam){

        // Holds one map per "data" element from the reply; only the first is read in
        // onPostExecute.
        final ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
        AsyncTask saveAccountTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                XmlFetcher firstFetcher = new XmlFetcher();
                StringBuilder urlBuilder=new StringBuilder();
                UrlBuilder.appendResource(OtherSetting.this,R.string.api_url,urlBuilder,
                        "user/saveaccount/?user_loggedsession=");

                // user input is encoded so that characters like '&' or '+' reach the server unchanged
                String furl = urlBuilder.append(session).append("&phone=")
                        .append(Uri.encode(phoneParam)).append("&email=")
                        .append(Uri.encode(emailParam)).append("&old_pass=")
                        .append(Uri.encode(oldPParam)).append("&new_pass=")
                        .append(Uri.encode(newPParam)).append("&new_pass_confirm=")
                        .append(Uri.encode(conPParam)).toString();


                // The raw reply is kept in a field because the session check compares the whole
                // text, not a parsed value.
                saveAccountResponse = firstFetcher.postUrl(furl);
                Log.e("XML", String.valueOf(saveAccountResponse));
                Document dataDoc = null;
                try {
                   dataDoc = firstFetcher.parseXml(saveAccountResponse);
                }
                catch (DOMException domE){
                }
                // A reply that does not parse leaves dataList empty, which onPostExecute treats as
                // empty result and message strings.
                if (dataDoc != null){
                    NodeList nl = dataDoc.getElementsByTagName("data");
                    for (int i = 0; i < nl.getLength(); i++){
                        Element e = (Element) nl.item(i);
                        HashMap<String, String> hash = new HashMap<>();
                        hash.put("result", firstFetcher.getTagText(e, "result"));
                        hash.put("message", firstFetcher.getTagText(e, "message"));
                        hash.put("debug", firstFetcher.getTagText(e, "debug"));
                        dataList.add(hash);
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(Object result)
            {
                super.onPostExecute(result);
                // For an empty list both values become "", so the text shown is " , " in red,
                // since "" is not "success".
                String resultParam = dataList.isEmpty() ? "" : dataList.get(0).get("result");
                String messageParam = dataList.isEmpty() ? "" : dataList.get(0).get("message");

                // A failed session logs out, starts MainActivity and closes both this screen and
                // HomeActivity.instance when one is open, so the user has to sign in again.
                if ("session failed".equals(saveAccountResponse)) {
                    new OtherLogoutTask(OtherSetting.this).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,  OtherSetting.this);

                    Intent intent = new Intent(OtherSetting.this, MainActivity.class);
                    startActivity(intent);

                    Toast.makeText(OtherSetting.this, "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();
                    finish();
                    if (HomeActivity.instance != null) HomeActivity.instance.finish();
                } else {
                    // Only an exact "success" result gets the green colour; any other value,
                    // including an empty one, gets red.
                    if(resultParam.equals("success")){
                        errortxt.setVisibility(View.VISIBLE);
                        errortxt.setTextColor(Color.parseColor("#35B640"));
                        errortxt.setText(new StringBuilder()
                                .append(resultParam)
                                .append(" , ")
                                .append(messageParam)
                                .toString());
                    }else{
                        errortxt.setVisibility(View.VISIBLE);
                        errortxt.setTextColor(Color.parseColor("#EC2810"));
                        errortxt.setText(new StringBuilder()
                                .append(resultParam)
                                .append(" , ")
                                .append(messageParam)
                                .toString());
                    }

                }


                errortxt.setText(resultParam + " , " + messageParam);
            }
        };
        saveAccountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    /**
     * The edited command is kept only in the static field, not in preferences, and the screen
     * closes right away.
     */
    public void saveCmdClick(View view){
        ffmpegCommand = ffmpegField.getText().toString();
        finish();
    }

    /**
     * Used for both radio buttons of the home group; the event for a button that became unchecked
     * leaves the flag as it was but still saves it.
     */
    public void switchClassicHomeClick(View view){
        boolean checked = ((RadioButton) view).isChecked();
        switch(view.getId()) {
            case R.id.on:
                if (checked) {
                    classicHomeEnabled = true;
                }
                break;

            case R.id.off:
                if (checked) {
                    classicHomeEnabled = false;
                }
                break;
        }
        // commit writes synchronously, so the value is on disk before this handler returns.
        SharedPreferences prefs=getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=prefs.edit();
        edit.putBoolean("classichome",classicHomeEnabled);
        edit.commit();
        Log.d("home",classicHomeEnabled.toString());

    }

    /**
     * Same pattern as switchClassicHomeClick, for the external player flag under key "extplayer".
     */
    public void switchExtPlayerClick(View view){
        boolean checked = ((RadioButton) view).isChecked();
        switch(view.getId()) {
            case R.id.on:
                if (checked) {
                    extPlayerEnabled = true;
                }
                break;

            case R.id.off:
                if (checked) {
                    extPlayerEnabled = false;
                }
                break;
        }
        SharedPreferences prefs=getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=prefs.edit();
        edit.putBoolean("extplayer",extPlayerEnabled);
        edit.commit();
        Log.d("ext",extPlayerEnabled.toString());

    }

    /**
     * Asks for confirmation before buying the package whose code is held in the view's tag; OK
     * passes the code to DialogClickListener with index 0, and No only dismisses the dialog.
     */
    public void buyPackage(View view)
    {
        String packagecode=view.getTag().toString();

        String newmessage = getResources().getString(R.string.confirm_package_text) +" "+packagecode;
        // The HTML is turned back into plain text by toString, so the bold tag is dropped and the
        // dialog shows title and message separated by blank lines.
        Spanned confirm = Html.fromHtml(new StringBuilder("<b>")
                .append(getResources().getString(R.string.confirm_package_title))
                .append("</b><br><br>")
                .append(newmessage)
                .toString());
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OtherSetting.this);
        alertDialogBuilder.setMessage(confirm.toString());
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.generic_no),
                null);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.generic_ok),
                new DialogClickListener(OtherSetting.this, packagecode, 0));



        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // The dialog's buttons exist only after show(), which is why they are styled afterwards.
        Button nbutton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button pbutton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        nbutton.setBackgroundResource(R.drawable.buttons);
        nbutton.setFocusable(true);

        pbutton.setBackgroundResource(R.drawable.buttons);
        pbutton.setFocusable(true);

    }

    /**
     * Requests user/packages/buy with the package code appended as is, then shows a toast and
     * refreshes the point balance.
     */
    public final void purchasePackage(String packageParam) {
        StringBuilder urlBuilder = new StringBuilder();
        UrlBuilder.appendResource(this,R.string.api_url,urlBuilder,
                "user/packages/buy/?lang=");
        urlBuilder.append(language).append("&user_loggedsession=");
               urlBuilder.append(session)
                .append("&package_code=")
                .append(packageParam);
        final String xmlurl = urlBuilder.toString();
        // A one-element array carries the result from the background thread to onPostExecute; with
        // several "buypack" elements, the last one's result wins.
        final String[] purchaseResult = new String[1];
        AsyncTask fetchTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {

                XmlFetcher fetcher = new XmlFetcher();
                String strResult=fetcher.fetchUrl(xmlurl);
                Document dataDoc = null;
                try {
                    dataDoc = fetcher.parseXml(strResult);
                }
                catch (DOMException DE) {
                }
                if (dataDoc != null) {
                    NodeList nl = dataDoc.getElementsByTagName("buypack");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        purchaseResult[0] = fetcher.getTagText(e, "result");
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                Toast toast;
                // "success" shows the accUpdated string; any other result text is shown to the
                // user unchanged.
                if(purchaseResult[0].equals("success")){
                    String message = getResources().getString(R.string.accUpdated);
                    toast = Toast.makeText(getApplicationContext(),
                            message, Toast.LENGTH_LONG);
                }else{
                    String message = purchaseResult[0];
                    toast = Toast.makeText(getApplicationContext(),
                            message, Toast.LENGTH_LONG);
                }
                toast.show();
                loadSummary();

            }
        };
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,this);
    }

    /**
     * Wraps the context for the font library, then overrides densityDpi with the "screen_scale"
     * preference; a stored 320 makes the layout render at 320 dpi, and 240 is used when nothing is
     * saved.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        Configuration override = new Configuration(
                newBase.getResources().getConfiguration());

        // Preferences are read only after super.attachBaseContext, since the activity has no base
        // context before that call.
        SharedPreferences prefs=getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
        override.densityDpi =prefs.getInt("screen_scale",240);
        // applyOverrideConfiguration has to run before the activity first uses its resources, so
        // it is done here rather than in onCreate.
        applyOverrideConfiguration(override);
    }



}
