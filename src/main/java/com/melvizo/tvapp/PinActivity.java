/*
 * Collects a PIN and hands it to PinCheckTask for checking. The PIN can be typed into the EditText
 * or entered with the digit keys of a remote or keyboard; onKeyDown turns those keys into
 * characters, and appendDigit adds them to the field. The submit button, wired by its layout to
 * button2Click, hides the hint and starts the background check. onCreate loads the stored session
 * and private flag into fields the task may read.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.PinCheckTask;
import app.iptv.ui.FocusHighlightListener4;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class PinActivity extends Activity {

    public Button submitButton;
    public EditText pinInput;
    public TextView hintText;
    public Boolean privateEnabled = false;
    /**
     * Static, and refreshed from the "Session" preference on every onCreate.
     */
    public static String session = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", 0);
        session = settings.getString("Session", "");
        privateEnabled = settings.getBoolean("private_enabled", false);

        super.onCreate(savedInstanceState);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        setContentView(R.layout.activity_pin);

        submitButton = (Button)findViewById(R.id.button2);
        hintText = (TextView)findViewById(R.id.textView44);
        pinInput = (EditText)findViewById(R.id.editText);

        // Focus changes on the submit button go to FocusHighlightListener4 with index 4.
        submitButton.setOnFocusChangeListener(new FocusHighlightListener4(this, 4));

    }

    public void asddsaClick(View view) {

    }

    /**
     * Called by name from the layout's onClick attribute, so its name and View parameter must stay
     * as they are.
     */
    public void button2Click(View view) {

        hintText.setVisibility(View.INVISIBLE);

        String pin = pinInput.getText().toString();
        // A one-element array passed into the task, which gives the task a slot to write its
        // result.
        String[] results = new String[1];
        // start task
        new PinCheckTask(this, pin, results).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    /**
     * Only the ten digit keycodes are consumed, returning true; any other key, including back and
     * the D-pad, goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String numberPressed = "";
        if (keyCode == KeyEvent.KEYCODE_1) {
            numberPressed = "1";
        } else if (keyCode == KeyEvent.KEYCODE_2) {
            numberPressed = "2";
        } else if (keyCode == KeyEvent.KEYCODE_3) {
            numberPressed = "3";
        } else if (keyCode == KeyEvent.KEYCODE_4) {
            numberPressed = "4";
        } else if (keyCode == KeyEvent.KEYCODE_5) {
            numberPressed = "5";
        } else if (keyCode == KeyEvent.KEYCODE_6) {
            numberPressed = "6";
        } else if (keyCode == KeyEvent.KEYCODE_7) {
            numberPressed = "7";
        } else if (keyCode == KeyEvent.KEYCODE_8) {
            numberPressed = "8";
        } else if (keyCode == KeyEvent.KEYCODE_9) {
            numberPressed = "9";
        } else if (keyCode == KeyEvent.KEYCODE_0) {
            numberPressed = "0";
        } else {
            // else method inherited from super
            return super.onKeyDown(keyCode, event);

        }
        // If didn't return earlier, then do this:
        appendDigit(numberPressed);
        return true;
    }

    /**
     * The digit is always appended; when the field already holds three or more characters the hint
     * is also hidden, so typing 4 after "123" gives "1234" and hides the hint. No length limit is
     * applied here.
     */
    public void appendDigit(String d) {
        if(pinInput.getText().toString().length() < 3){
            pinInput.setText(pinInput.getText().toString() + d);
        } else {
            hintText.setVisibility(View.INVISIBLE);
            pinInput.setText(pinInput.getText().toString() + d);
        }
    }

}
