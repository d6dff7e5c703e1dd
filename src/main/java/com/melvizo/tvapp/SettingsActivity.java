/*
 * A settings screen that loads the "ihdfiveUserInfo" preferences into static and instance fields
 * and applies the saved language and screen density before the layout is built. It then sets two
 * radio groups, a VIP button label and a command text box from those values. The radio and VIP
 * handlers write changes back with commit(), while most other buttons only start sub-screens. Each
 * return to this screen runs onResume, which starts SettingsLoadTask and re-reads the preferences,
 * so the VIP label matches the stored flag after PinActivity closes. The delay buttons change
 * HomeActivity.overlayDelay directly, and the update button starts ApkDownloadTask unless
 * HomeActivity.startupFlag is set.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.uptv.v3.R;

import app.iptv.ui.ApkDownloadTask;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.SettingsLoadTask;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingsActivity extends Activity {

    /**
     * Static, so loadPreferences overwrites it for the whole process each time this screen is
     * created or resumed; "th" is used only when no "languagesaved" value has been stored.
     */
    public static String language = "th";
    public static String session = "";
    /**
     * Held only in this static field: saveCmdClick replaces it in memory and never writes it to
     * SharedPreferences, so an edited command lasts only while the process lives.
     */
    public static String ffmpegCommand = " -c:v libx264 -preset ultrafast -c:a aac -strict -2 -vf drawtext=fontsize=45:fontfile=/system/fonts/DroidSans.ttf:fontcolor=white:text=TVX";
    public String tvQuality;
    public String vodServer;
    public String vodQuality;
    public String vodSubs;
    public String vodAudio;
    public String tvServer;
    public Button tvResButton;
    public Button tvServerButton;
    public Button vodResButton;
    public Button vodServerButton;
    public EditText ffmpegInput;
    public Button vipButton;
    public Button vodAudioButton;
    public Button vodSubButton;
    public Boolean extPlayerEnabled = false;
    public Boolean classicHomeEnabled = true;
    public Boolean privateEnabled =false;
    public RadioGroup toggleMxGroup;
    public RadioGroup toggleHomeGroup;
    public TextView delayText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that LocaleHelper gets the saved
        // language before any view is inflated.
        loadPreferences();
        LocaleHelper.setLocale(getBaseContext(),language);
        super.onCreate(savedInstanceState);

        // The default font path is "fonts/" plus the file name from the R.string.font resource,
        // and R.attr.fontPath lets single views override it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(new StringBuilder("fonts/").append(getResources().getString(R.string.font)).toString())
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        //Set layout to full screen to hide the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the no-title request above, this must happen before setContentView,
        // because Android rejects window features requested after the content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Set content view layout
        setContentView(R.layout.activity_settings);

        setTitle(R.string.menuCatSettings);


        Switch switchRtmp = (Switch) findViewById(R.id.switchRtmp);
        Switch switchLivePause= (Switch) findViewById(R.id.switchLivePause);
        Switch switchMxPlayer= (Switch) findViewById(R.id.switchMx);
        Switch switchClassicPlayer = (Switch) findViewById(R.id.switchPlayerClassic);
        Switch switchExtPlayer = (Switch) findViewById(R.id.switchExtPlayer);
        toggleMxGroup = (RadioGroup) findViewById(R.id.toggleMX);
        toggleHomeGroup = (RadioGroup) findViewById(R.id.toggleHome);
        delayText = (TextView) findViewById(R.id.textView50);
        ffmpegInput = (EditText) findViewById(R.id.txtFfmpeg);

        // The groups start from the saved flags: extPlayerEnabled selects on or off in
        // toggleMxGroup, and classicHomeEnabled does the same in toggleHomeGroup.
        if(extPlayerEnabled){
            toggleMxGroup.check(R.id.on);
        }else {
            toggleMxGroup.check(R.id.off);
        }
        if(classicHomeEnabled){
            toggleHomeGroup.check(R.id.on);
        }else{
            toggleHomeGroup.check(R.id.off);
        }

        // The box starts from the current static command, so text saved earlier by saveCmdClick
        // appears again the next time the screen opens.
        ffmpegInput.setText(ffmpegCommand);

        Button updateButton = (Button) findViewById(R.id.btnUpdate);
        tvResButton = (Button) findViewById(R.id.btnTvRes);
        tvServerButton = (Button) findViewById(R.id.btnTvServer);
        vodResButton = (Button) findViewById(R.id.btnVodRes);
        vodServerButton = (Button) findViewById(R.id.btnVodServer);
        Button speedtestButton = (Button) findViewById(R.id.btnSpeedtest);
        Button feedbackButton = (Button) findViewById(R.id.button3);
        Button policyButton = (Button) findViewById(R.id.button9);
        // Kept as a field because both onResume and btnPinClick rewrite its label.
        vipButton = (Button) findViewById(R.id.btnVip);
        vodAudioButton = (Button) findViewById(R.id.btnVodAudio);
        vodSubButton = (Button) findViewById(R.id.btnVodSub);

    }

    @Override
    public final void onResume(){
        super.onResume();
        // An empty raw list that is handed to SettingsLoadTask on every resume, so each return to
        // this screen starts a new load.
        ArrayList itemArrayList = new ArrayList<>();

        SettingsLoadTask loadServers = new SettingsLoadTask(SettingsActivity.this, itemArrayList);
        loadServers.execute();
         // Re-reads the preferences after a sub-screen closes, so a private_enabled value stored
         // while the screen was hidden is reflected in the label below.
         loadPreferences();
        String serverText;

        if(!privateEnabled){
            serverText = "VIP OFF";
            vipButton.setText(serverText);
        }
        else{
            serverText = "VIP ON";
            vipButton.setText(serverText);

        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. When a key has never been written, the defaults apply: "th",
     * an empty session, classic home on, private off and external player off.
     */
    public final void loadPreferences() {
        SharedPreferences pref = getSharedPreferences("ihdfiveUserInfo", 0);
        language = pref.getString("languagesaved", "th");
           session = pref.getString("Session", "");
        classicHomeEnabled = pref.getBoolean("classichome", true);
        privateEnabled = pref.getBoolean("private_enabled", false);
        extPlayerEnabled = pref.getBoolean("extplayer", false);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The order matters: getSharedPreferences works only after super.attachBaseContext has set
        // the base context. applyOverrideConfiguration must also run before anything calls
        // getResources.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        SharedPreferences pref = getSharedPreferences("ihdfiveUserInfo", 0);
        // Only the density differs from the incoming configuration; it falls back to 240 when
        // "screen_scale" has never been stored.
        configuration.densityDpi = pref.getInt("screen_scale", 240);
        applyOverrideConfiguration(configuration);
    }

    public void btnDelayPlusClick (View view){
        // The delay is counted in milliseconds but shown in seconds, so 4000 becomes 5000 and the
        // text shows 5.
        HomeActivity.overlayDelay += 1000;
        delayText.setText(String.valueOf((HomeActivity.overlayDelay)/1000));
    }

    public void btnDelayMinusClick (View view){
        // Lowers the delay only while it is above 1000, so from 2000 one tap gives 1000 and
        // further taps do nothing.
        if(HomeActivity.overlayDelay > 1000) {
            HomeActivity.overlayDelay -= 1000;
            delayText.setText(String.valueOf((HomeActivity.overlayDelay) / 1000));
        }
    }

    public void btnFeedbackClick (View view){
        Intent intent = new Intent(getApplicationContext(), FeedbackActivity.class);
        startActivity(intent);
    }

    public void btnPinClick (View view){

        // When private mode is off, the PIN screen opens and this method changes no flag. onResume
        // reloads private_enabled when the PIN screen closes.
        if(!privateEnabled) {
            Intent intent = new Intent(this, PinActivity.class);
            intent.putExtra("from","tv");
            startActivity(intent);

        }
        else{
            // Turning private mode off needs no PIN: the flag, the label and the stored value
            // change at once, and commit() writes them before the method returns.
            privateEnabled = false;
            vipButton.setText("VIP OFF");
            SharedPreferences pref = getSharedPreferences("ihdfiveUserInfo", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("private_enabled", privateEnabled);
            editor.commit();
        }
    }

    public void btnSpeedtestClick(View view){
        // Each button handler from here on only starts another screen. Closing that screen runs
        // onResume again.
        Intent intent = new Intent(getApplicationContext(), peedTest_Phone.class);
        startActivity(intent);
    }

    public void btnTvResClick(View view){
        Intent intent = new Intent(SettingsActivity.this,SettingsTvRes.class);
        startActivity(intent);
    }

    public void btnTvServerClick(View view){
        Intent intent = new Intent(SettingsActivity.this,SettingsTvServer.class);
        startActivity(intent);
    }

    public void btnVodResClick(View view){
        Intent intent = new Intent(SettingsActivity.this,ettingsVodQuality.class);
        startActivity(intent);
    }

    public void btnVodServerClick(View view){
        Intent intent = new Intent(SettingsActivity.this,ettingsVodActivity.class);
        startActivity(intent);
    }

    public void btnVodAudioClick(View view){
        Intent intent = new Intent(SettingsActivity.this,SettingsVodAudio.class);
        startActivity(intent);
    }

    public void btnVodSubClick(View view){
        Intent intent = new Intent(SettingsActivity.this,SettingsVodSubs.class);
        startActivity(intent);
    }

    public void saveCmdClick(View view){
        // Stores the edited text in the static field and then closes the screen.
        ffmpegCommand = ffmpegInput.getText().toString();
        finish();
    }

    public void switchHomeClick(View v){
        boolean on = ((RadioButton) v).isChecked();
        // Only a button that is now checked changes the flag; an id other than on or off leaves it
        // as it is. The current value is still committed in every case.
        switch(v.getId()) {
            case R.id.on:
                if (on) {
                    classicHomeEnabled = true;
                }
                break;
            case R.id.off:
                if (on) {
                    classicHomeEnabled = false;
                }
                break;
        }
        SharedPreferences pref = getSharedPreferences("ihdfiveUserInfo", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("classichome", classicHomeEnabled);
        editor.commit();
        Log.d("home",classicHomeEnabled.toString());
    }

    public void switchExtPlayerClick(View v){
        // The checked button sets the flag to whether its id is R.id.on, so any other checked id
        // sets false. An unchecked click keeps the old value but still commits it.
        if (((RadioButton) v).isChecked()) extPlayerEnabled = v.getId() == R.id.on;
        SharedPreferences pref = getSharedPreferences("ihdfiveUserInfo", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("extplayer", extPlayerEnabled);
        editor.commit();
    }

    public void btnUpdateClick(View view){

        // A set startupFlag only shows a toast; otherwise a progress dialog opens and is passed to
        // ApkDownloadTask.
        if(HomeActivity.startupFlag){
            Toast.makeText(getApplicationContext(), "Already Updated to the last version",Toast.LENGTH_LONG).show();
        }
        else {
            Integer versionCode;

            versionCode = MainActivity.appVersion;

            ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage(getResources().getString(R.string.downloadupdate));
            // Not cancelable, so the Back key cannot dismiss the dialog while the download task
            // has it.
            progressDialog.setCancelable(false);
            progressDialog.setMax(55);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.redprogressbar));
            progressDialog.show();

            ApkDownloadTask download = new ApkDownloadTask(SettingsActivity.this, progressDialog);
            download.execute();
        }
    }

}
