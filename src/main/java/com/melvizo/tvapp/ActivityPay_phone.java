/*
 * Payment screen with two options, each with a menu button, a detail panel, a code field, a submit
 * button and an error label. onCreate reads language and session from preferences, starts
 * PackageSummaryTask2, attaches listeners to the four buttons and fetches two information images
 * from the image_url server off the main thread. onBackPressed treats the screen as two levels:
 * from a detail view it restores the menu buttons and hides the panels, and from the menu it
 * closes the activity.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.ActionClickListener;
import app.iptv.ui.ClickHandler2;
import app.iptv.ui.PackageSummaryTask2;
import app.iptv.ui.PayClickListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityPay_phone extends Activity {
	/**
	 * Static and rewritten from preferences on each onCreate; an empty session and "th" are the
	 * defaults when nothing is saved.
	 */
	public static String sessionCode = "", languageCode = "th";
	/**
	 * Static and true by default; when false, back always closes the screen instead of returning
	 * to the option buttons.
	 */
	public static Boolean backToMenuEnabled = true;
	public Button cardPayButton, trueMoneyButton;
	public LinearLayout cardDetailLayout, trueMoneyDetailLayout;
	public Button cardSubmitButton, trueMoneySubmitButton;
	public EditText cardCodeField, trueMoneyCodeField;
    public ProgressBar progressBar;
    public ImageView trueMoneyImage,couponImage;

    public TextView cardErrorText, trueMoneyErrorText;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		final SharedPreferences sharedPrefs = this.getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
		languageCode = sharedPrefs.getString("languagesaved", "th");
		sessionCode = sharedPrefs.getString("Session", "");
		super.onCreate(savedInstanceState);
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/"+this.getResources().getString(R.string.font))
				.setFontAttrId(R.attr.fontPath)
				.build());
		// Must precede setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.payphone);

		cardPayButton = (Button) findViewById(R.id.lnPayC);
		trueMoneyButton = (Button) findViewById(R.id.lnPayTm);

		cardDetailLayout = (LinearLayout) findViewById(R.id.detailPayC);
		trueMoneyDetailLayout = (LinearLayout) findViewById(R.id.detailPayTm);

		cardSubmitButton = (Button) findViewById(R.id.buttonC);
		cardCodeField = (EditText) findViewById(R.id.editTextPayC);
		cardErrorText= (TextView) findViewById(R.id.txtErrC);

		trueMoneyCodeField = (EditText) findViewById(R.id.editTextTm);
		trueMoneySubmitButton = (Button) findViewById(R.id.buttonTm);
		trueMoneyErrorText= (TextView) findViewById(R.id.txtErrTm);

        progressBar = (ProgressBar) findViewById(R.id.loader);

		trueMoneyImage = (ImageView) findViewById(R.id.img_tm);
		couponImage = (ImageView) findViewById(R.id.img_coupon);
        progressBar = (ProgressBar) findViewById(R.id.loader);
		ArrayList<HashMap<String, String>> pricingList = new ArrayList<HashMap<String, String>>(); // This list is where your data goes

		// Runs on the pool in parallel with the image fetches below.
		new PackageSummaryTask2(this, pricingList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);

		cardPayButton.setOnClickListener(new PayClickListener(this, 0));
		trueMoneyButton.setOnClickListener(new ClickHandler2(this, 0));

		// Both images are fetched on a pool thread, since network access on the main thread throws,
		// and set on the main thread.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			// Each image has its own try block, so a failed first download still lets the second
			// run; both run in order on the same pool thread.
			try {
				Random generator = new Random();
				// A random value from 0 to 63 goes into the r query parameter, so successive loads
				// usually request a different URL.
				int retstatus = generator.nextInt(64);
				URL newurl = new URL(this.getResources().getString(R.string.image_url) + "/payment/truemoney_info.png?r=" + retstatus);
				// On an exception only the stack trace is printed. If the data can't be decoded,
				// decodeStream returns null and the view is cleared.
				Bitmap buffer = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());

				// buffer is effectively final, so the lambda can capture it; the view may only be
				// touched on the main thread.
				runOnUiThread(() -> trueMoneyImage.setImageBitmap(buffer));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				Random generator = new Random();
				int retstatus = generator.nextInt(64);
				URL newurl = new URL(this.getResources().getString(R.string.image_url) + "/payment/coupon_info.png?r=" + retstatus);
				Bitmap buffer = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());

				runOnUiThread(() -> couponImage.setImageBitmap(buffer));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		});

		cardSubmitButton.setOnClickListener(new ActionClickListener(this, 1));
		trueMoneySubmitButton.setOnClickListener(new PayClickListener(this,1));





	}

	@Override
	public final void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
		Configuration override = new Configuration(newBase.getResources().getConfiguration());
		SharedPreferences userData = this.getSharedPreferences(
				"ihdfiveUserInfo", Context.MODE_PRIVATE);
		// Density override from "screen_scale", 240 if unset, applied before resources are read.
		override.densityDpi = userData.getInt("screen_scale", 240);
		applyOverrideConfiguration(override);
	}

    @Override
    public final void onBackPressed() {

        // Both menu buttons not GONE means the menu is showing, so back closes the screen;
        // INVISIBLE still counts as showing. If either is GONE, for example while a detail panel
        // is open, back restores both buttons and hides both panels instead.
        if(!backToMenuEnabled || (cardPayButton.getVisibility()!=View.GONE && trueMoneyButton.getVisibility()!=View.GONE)){
            finish();

        } else {
            cardPayButton.setVisibility(View.VISIBLE);
            trueMoneyButton.setVisibility(View.VISIBLE);
            trueMoneyDetailLayout.setVisibility(View.GONE);
            cardDetailLayout.setVisibility(View.GONE);
        }



    }
	@Override
	public final void onStart() {
		super.onStart();

		// Copies the current attributes so the fullscreen flag survives, then stretches the window
		// to full width with content height each time the screen becomes visible.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(layoutParams);
	}



}
