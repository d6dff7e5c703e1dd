/*
 * Lets the user change the account PIN. onCreate loads the saved session from preferences and
 * styles the submit button by focus. On submit, the new and confirmation entries must match before
 * an update URL goes to PinChangeTask on the thread pool; a mismatch is shown locally and sends
 * nothing.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.PinChangeTask;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AccountPinActivity extends Activity {
	/**
	 * Static, so every instance shares it. onCreate overwrites it from the "Session" preference
	 * (empty if absent) before button2Click puts it into the request URL.
	 */
	public static String sessionCode = "";



	@Override
	public final void attachBaseContext(Context newBase) {
		// The base context must be attached before getSharedPreferences below can work, and
		// applyOverrideConfiguration has to run before any resources are read; densityDpi falls
		// back to 240 when "screen_scale" is unset.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
		Configuration override = new Configuration(newBase.getResources().getConfiguration());
		SharedPreferences userData = this.getSharedPreferences(
				"ihdfiveUserInfo", Context.MODE_PRIVATE);
		override.densityDpi = userData.getInt("screen_scale", 240);
		applyOverrideConfiguration(override);
	}

	public EditText oldPinField;
	public EditText newPinField;
	public EditText confirmPinField;
	public TextView errorText;
	public Button submitButton;



	public void button2Click(View w){
		// Hidden first so a message from an earlier attempt does not stay visible after a valid
		// submit.
		errorText.setVisibility(View.INVISIBLE);


		// Exact string comparison: "1234" and "1234" send the request, while "1234" and "1243"
		// show the error; two empty fields also count as a match. The old PIN is not checked here,
		// only sent.
		if(newPinField.getText().toString().equals(confirmPinField.getText().toString())){

			// Old and new codes are URI-encoded so characters such as & or spaces in them stay
			// inside their own query parameter.
			final String modifyVipUrl = this.getResources().getString(R.string.api_xml_url) + "new/user/vipcode/update/?user_loggedsession="+AccountPinActivity.sessionCode+"&oldcode="+Uri.encode(oldPinField.getText().toString())+"&newcode="+Uri.encode(newPinField.getText().toString());

			String[] results = new String[1];
			new PinChangeTask(this, modifyVipUrl, results).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);

		} else {
			errorText.setText("pass_not_match");
			errorText.setVisibility(View.VISIBLE);
		}


	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		final SharedPreferences sharedPrefs = this.getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
		final String fetchedLangCode = sharedPrefs.getString("languagesaved", "th");
		AccountPinActivity.sessionCode = sharedPrefs.getString("Session", "");
		super.onCreate(savedInstanceState);
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/"+this.getResources().getString(R.string.font))
				.setFontAttrId(R.attr.fontPath)
				.build());
		setContentView(R.layout.activity_account_pin);

		oldPinField = (EditText) findViewById(R.id.txtPass1);
		newPinField = (EditText) findViewById(R.id.txtPass2);
		confirmPinField = (EditText) findViewById(R.id.txtPass3);
		errorText = (TextView) findViewById(R.id.txtErr);

		submitButton = (Button) findViewById(R.id.button2);
		// Focus drives the look for D-pad navigation: focused gets the accent background at full
		// opacity, unfocused gets the dark system background at 60% opacity.
		submitButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public final void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					AccountPinActivity.this.submitButton.setBackgroundResource(R.color.accent_material_dark_1);
					AccountPinActivity.this.submitButton.setAlpha(1);

				} else {
					AccountPinActivity.this.submitButton.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
					AccountPinActivity.this.submitButton.setAlpha((float) 0.6);
				}

			}
		});


	}

}
