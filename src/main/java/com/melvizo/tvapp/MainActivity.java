/*
 * Runs the login screen: on launch it seeds first-run preferences, checks storage permissions,
 * applies the saved or device language, builds a fullscreen layout whose orientation follows the
 * stored screen type, and pre-fills the saved username and password. A login click sends the
 * credentials to the API in a background task; the parsed reply fills the user fields, and on
 * success these are saved in the "ihdfiveUserInfo" preferences before opening the shortcuts or
 * home screen. downloadUpdate fetches an APK into app-specific storage and hands it to the system
 * installer. Every screen reads the same preferences file, so keys written here steer the other
 * activities.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.uptv.v3.R;

import app.iptv.ui.BackgroundFocusListener;
import app.iptv.ui.DialogClickListener4;
import app.iptv.ui.DialogClickListener5;
import app.iptv.ui.EmptyDialogClickListener;
import app.iptv.ui.FocusHighlightListener5;
import app.iptv.ui.FocusHighlightListener6;
import app.iptv.ui.LocaleHelper;
import app.iptv.ui.MusicPlayer;
import app.iptv.ui.UpdateCheckTask;
import app.iptv.ui.XmlFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends Activity {

	/**
	 * Sent as the app_version query parameter in every login request.
	 */
	public static Integer appVersion = 84;
	/**
	 * Each entry is checked in onCreate, and a denial of any one makes onRequestPermissionsResult
	 * close the activity.
	 */
	public static final String[] permissions = {
			android.Manifest.permission.READ_EXTERNAL_STORAGE,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	public String language;
	/**
	 * The login background task overwrites these; session keeps "na" unless the reply has a user
	 * element, and onPostExecute reads "na" as a failed login.
	 */
	public String userName = "", session = "na", avatar = "", userIp = "";
	public String contactInfo = "";
	public Button loginButton;
	public Boolean classicHome = true;
	public EditText usernameInput, passwordInput;
	public LinearLayout buttonLayout;
	public ProgressBar progressBar;
	public TextView langToggleView;
	public Timer timer;
	/**
	 * Set to true at the end of onCreate and to false by btnLoginClick just before login runs.
	 */
	public Boolean manualLogin = false;
	public int nextTrack = 0;
	/**
	 * Reset in login, again on successful login, and in onPause when the activity is finishing.
	 */
	public MediaPlayer mediaPlayer = new MediaPlayer();
	public String musicUrl;
	public TextView buildLabel;
	public String screenType = "phone";
	public ImageView bgOverlay, bgOverlay2;
	public ViewSwitcher switcher;

	/**
	 * Wraps the context for Calligraphy fonts and overrides densityDpi with the stored
	 * screen_scale (default 240), so every resource and layout loaded later uses that density.
	 */
	@Override
	public final void attachBaseContext(Context base) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
		Configuration config = new Configuration(base.getResources().getConfiguration());
		SharedPreferences pref = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
		config.densityDpi = pref.getInt("screen_scale", 240);
		applyOverrideConfiguration(config);
	}

	@Override
	public final void onBackPressed() {
		// The title and text are joined with HTML line breaks, then flattened to plain text for
		// the message.
		String confirm = Html.fromHtml("<font color='#ffffff'><b>" + getResources().getString(R.string.app_close_title) + "</b><br><br>" + getResources().getString(R.string.app_close_text) + "</font>").toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setMessage(confirm);
		builder.setNegativeButton(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.generic_no) + "</font>"), null);
		builder.setPositiveButton(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.generic_ok) + "</font>"), new DialogClickListener4(MainActivity.this, 0));
		AlertDialog alert = builder.create();
		alert.show();
		// AlertDialog buttons exist only after show(), so styling and focus listeners are attached
		// after it.
		Button b_cancel = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
		Button b_ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		b_cancel.setBackgroundColor(Color.parseColor("#333333"));
		b_cancel.setFocusable(true);
		b_ok.setBackgroundColor(Color.parseColor("#333333"));
		b_ok.setFocusable(true);
		b_cancel.setOnFocusChangeListener(new FocusHighlightListener5(b_cancel, 1));
		b_ok.setOnFocusChangeListener(new FocusHighlightListener6(b_ok, 0));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		new MusicPlayer(this, new URL[10]).execute();

		// On the very first run this seeds the player, private-content and home-style flags; every
		// later run only clears private_enabled again.
		SharedPreferences def = getSharedPreferences("ihdfiveUserInfo", MODE_PRIVATE);
		Boolean very_first_run = def.getBoolean("firstrun", true);
		SharedPreferences.Editor editr = def.edit();
		if (very_first_run) {
			editr.putBoolean("firstrun", false);
			editr.putBoolean("extplayer", false);
			editr.putBoolean("private_enabled", false);
			editr.putBoolean("classichome", true);
		} else {
			editr.putBoolean("private_enabled", false);
		}
		// commit() writes synchronously, so the reads just below see the seeded values.
		editr.commit();

		SharedPreferences prefs = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
		classicHome = prefs.getBoolean("classichome", true);
		screenType = prefs.getString("screen", "phone");

		// Collects only the permissions not yet granted, so the system prompt lists just those.
		ArrayList<String> permissionsToRequest = new ArrayList<>();
		for (String permission : permissions)
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
				permissionsToRequest.add(permission);

		if (!permissionsToRequest.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1);
		} else {
			// With everything already granted, the callback is invoked directly with an
			// all-granted result so both paths end in the same handler.
			int[] r = new int[permissions.length];
			Arrays.fill(r, PackageManager.PERMISSION_GRANTED);
			onRequestPermissionsResult(1, permissions, r);
		}

		new UpdateCheckTask(this, new String[1], new String[1], new URL[10], new URL[10]).execute();
		timer = new Timer();

		String localelang = Locale.getDefault().getLanguage();
		Log.d("Locale lang", localelang);
		prefs = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
		language = prefs.getString("languagesaved", "NOPE");
		Log.d("Saved lang", language);
		// "NOPE" marks that no language was ever saved; the device locale language is then stored
		// so later screens read the same value.
		if (language.equals("NOPE")) {
			language = localelang;
			editr = prefs.edit();
			editr.putString("languagesaved", language);
			editr.commit();
		}
		LocaleHelper.setLocale(getBaseContext(), language);
		Log.d("MainLang", language);

		CalligraphyConfig.initDefault(
				new CalligraphyConfig.Builder()
						.setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
						.setFontAttrId(R.attr.fontPath)
						.build()
		);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// The no-title feature must be requested before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		setContentView(R.layout.activity_main);
		// Tablets get sensor-driven landscape; every other screen type is locked to portrait.
		if (screenType.equals("tablet")) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		usernameInput = (EditText) findViewById(R.id.editText2);
		passwordInput = (EditText) findViewById(R.id.editText3);
		loginButton = (Button) findViewById(R.id.button11);
		TextView registerButton = (TextView) findViewById(R.id.btnReg);
		TextView forgetPassButton = (TextView) findViewById(R.id.btnForgetPass);
		langToggleView = (TextView) findViewById(R.id.icoLang);
		buildLabel = (TextView) findViewById(R.id.buildno);
		bgOverlay = (ImageView) findViewById(R.id.bg_overlay);
		bgOverlay2 = (ImageView) findViewById(R.id.bg_overlay2);
		switcher = (ViewSwitcher) findViewById(R.id.switcher);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		buildLabel.setText("v3.84");

		// The toggle shows the language the user would switch to: the Thai label while English is
		// active, otherwise the English label.
		langToggleView.setText(
				language.equals("en") ? getString(R.string.lang_th) : getString(R.string.lang_en)
		);
		loginButton.requestFocus();

		// Fills the inputs with the credentials saved earlier; a successful login removes
		// Password, so usually only the username returns.
		SharedPreferences sp = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
		usernameInput.setText(sp.getString("Username", ""));
		passwordInput.setText(sp.getString("Password", ""));

		// The auto-login flag is read but its result is not used
		sp.getString("noautologin", "nope").equals("yes");
		manualLogin = true;
		if (usernameInput.getText().toString().length() > 1) loginButton.requestFocus();

		// Deletes any app.apk in the shared download folder; downloadUpdate writes to app-specific
		// storage instead, so that copy is untouched.
		String filesDir = Environment.getExternalStorageDirectory() + "/download/app.apk";
		File file = new File(filesDir);
		file.delete();


	}

	/**
	 * manualLogin is cleared before login so it stays false for the rest of this attempt.
	 */
	public void btnLoginClick(View v) {
		manualLogin = false;
		login();
	}


	public void btnRegClick(View v) {
		startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
	}

	public void btnForgetPassClick(View v) {
		startActivity(new Intent(getApplicationContext(), ForgetPassActivity.class));
	}

	public void dummyClick(View v) { }

	/**
	 * Starts the APK download from the apk_url string resource.
	 */
	public void btnUpdateClick(View v) {
		String byurl = getResources().getString(R.string.apk_url);
		downloadUpdate(byurl);
	}

	public void btnAuthTryAgainClick(View v) {
	}

	public void btnManualAuthClick(View v) { }

	public void btnFeedbackClick(View v) {
		startActivity(new Intent(getApplicationContext(), FeedbackActivity.class));
	}

	/**
	 * Makes both inputs focusable by key navigation and by touch.
	 */
	public void fuckthisshit(View v) {
		usernameInput.setFocusable(true);
		usernameInput.setFocusableInTouchMode(true);
		passwordInput.setFocusable(true);
		passwordInput.setFocusableInTouchMode(true);
	}

	/**
	 * Asks for confirmation first; only the positive button, handled by DialogClickListener5, acts
	 * on the change.
	 */
	public void toggleLang(View v) {
		String confirm = Html.fromHtml("<font color='#ffffff'><b>" + getResources().getString(R.string.changelangconfirm) + "</font>").toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setMessage(confirm);
		builder.setNegativeButton(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.generic_no) + "</font>"), EmptyDialogClickListener.INSTANCE);
		builder.setPositiveButton(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.generic_ok) + "</font>"), new DialogClickListener5(MainActivity.this, 0));
		AlertDialog alert = builder.create();
		alert.show();
		Button b_cancel = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
		Button b_ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		b_cancel.setBackgroundColor(Color.parseColor("#333333"));
		b_cancel.setFocusable(true);
		b_ok.setBackgroundColor(Color.parseColor("#333333"));
		b_ok.setFocusable(true);
		b_cancel.setOnFocusChangeListener(new FocusHighlightListener6(b_cancel, 1));
		b_ok.setOnFocusChangeListener(new BackgroundFocusListener(b_ok, 1));
	}

	/**
	 * Only request code 1 is handled, the code used in onCreate.
	 */
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != 1) return;
		// Scans from the last permission back; the first denial found shows a toast naming it and
		// finishes the activity, so at most one toast appears.
		for (int i = permissions.length - 1; i >= 0; i--) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "Required permission '" + permissions[i] + "' not granted, exiting", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
	}

	/**
	 * Shows a non-cancelable horizontal progress dialog, downloads the APK in the background, then
	 * launches the installer and closes this screen.
	 */
	public final void downloadUpdate(String url) {
		final String apkUrl = url;
		final ProgressDialog dloadAlert = new ProgressDialog(this);
		dloadAlert.setIndeterminate(false);
		dloadAlert.setMessage(getResources().getString(R.string.downloadupdate));
		dloadAlert.setCancelable(false);
		dloadAlert.setMax(11);
		dloadAlert.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		Resources res = getResources();
		Drawable progressDrawable = res.getDrawable(R.drawable.redprogressbar);
		dloadAlert.setProgressDrawable(progressDrawable);
		dloadAlert.show();

		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] objs) {
				try {
					URL url = new URL(apkUrl);
					Log.e("APK URL", url.toString());
					HttpURLConnection c = (HttpURLConnection) url.openConnection();
					c.setRequestMethod("GET");
					c.setDoOutput(false);
					c.connect();
					// The target is <external files>/Downloads/uplay/app.apk; mkdirs creates the
					// folder and returns false if it already exists.
					File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "uplay");
					//noinspection ResultOfMethodCallIgnored
					file.mkdirs();
					File outputFile = new File(file, "app.apk");
					FileOutputStream fos = new FileOutputStream(outputFile);
					InputStream is = c.getInputStream();
					byte[] buffer = new byte[1024];
					int len1;
					while ((len1 = is.read(buffer)) != -1) {
						// Progress is whole megabytes already on disk, measured before the current
						// chunk is written: 5,500,000 bytes gives 5371 KB, then 5 MB.
						long divi = outputFile.length() / 1024;
						long subdivi = divi / 1024;
						dloadAlert.setProgress(Integer.parseInt(String.valueOf(subdivi)));
						fos.write(buffer, 0, len1);
					}
					fos.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.this.getApplicationContext(), "Update error!", Toast.LENGTH_LONG).show();
						}
					});
					// Returning the exception marks failure for onPostExecute, which only tests
					// for a non-null result.
					return e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				// A failed download installs nothing: the login screen stays, without the dialog.
				if (o != null) {
					dloadAlert.dismiss();
					return;
				}

				// Rebuilds the same path the download wrote to, since the background task returned
				// nothing on success.
				File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "uplay/app.apk");
				Intent install;
				// From Android N on, file URIs cannot leave the app, so the file is shared through
				// the FileProvider authority with a read grant; older versions pass a plain file
				// URI with the APK MIME type.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Uri apkURI = FileProvider.getUriForFile(MainActivity.this, "com.uptv.v3.fileprovider", file);
					install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
					install.setData(apkURI);
					install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					Uri apkURI = Uri.fromFile(file);
					install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(apkURI, "application/vnd.android.package-archive");
					install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}

				// The activity finishes right after starting the installer.
				startActivity(install);
				finish();
			}

		}.execute();

	}

	/**
	 * Encodes the form fields, stops music and the timer, swaps the buttons for the progress bar,
	 * then queries the API off the main thread and acts on the result on the main thread.
	 */
	public final void login() {
		// Each value is URL-encoded so characters such as & or spaces cannot break the query
		// string.
		final String emailEncoded = URLEncoder.encode(usernameInput.getText().toString());
		final String passHash = URLEncoder.encode(passwordInput.getText().toString());
		String ua = System.getProperty("http.agent");
		final String userAgent = URLEncoder.encode(ua);
		final String forceL = "1";
		final String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		mediaPlayer.reset();
		timer.cancel();
		buttonLayout.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		// A one-element array lets the anonymous task store a value that onPostExecute reads
		// later.
		final String[] loggedSessionIp = {""};
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] objs) {
				XmlFetcher parser = new XmlFetcher();
				// Every parameter, including device id, user agent and app version, travels in the
				// query string of a single URL.
				String URL = getResources().getString(R.string.api_url) + "user/loginnew/?user_email=" + emailEncoded + "&user_password=" + passHash + "&forcelogin=" + forceL + "&device_id=" + android_id + "&ua=" + userAgent + "&app_version=" + appVersion.toString();
				String xml = parser.postUrl(URL);
				// The logged URL swaps the encoded password for asterisks.
				Log.e("txmls", URL.replace("&user_password=" + passHash, "&user_password=***"));
				Log.e("XML", String.valueOf(xml));
				Document doc = null;
				try {
					// A parse failure leaves doc null, so the user fields keep the values they
					// held before this call.
					doc = parser.parseXml(xml);
				} catch (DOMException ignored) {
				}
				if (doc != null) {
					NodeList nl = doc.getElementsByTagName("user");
					// If several user elements arrive, each overwrites the fields, so the last one
					// wins.
					for (int i = 0; i < nl.getLength(); i++) {
						Element e = (Element) nl.item(i);
						session = parser.getTagText(e, "user_loggedsession");
						avatar = parser.getTagText(e, "user_avatar");
						parser.getTagText(e, "user_status");
						userIp = parser.getTagText(e, "user_ip");
						userName = parser.getTagText(e, "user_name");
						contactInfo = parser.getTagText(e, "contact_info");
						loggedSessionIp[0] = parser.getTagText(e, "user_loggedsession_ip");
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				// Failure path: "alreadylogged" in avatar means another session is active, and the
				// dialog shows that session's IP; any other failure shows the generic
				// authentication error.
				if (session.equals("na")) {
					if (avatar.equals("alreadylogged")) {
						String confirm = Html.fromHtml("<font color='#ffffff'><b>" + getResources().getString(R.string.alreadylogged) + "</b><br><br>" + loggedSessionIp[0] + "<br><br>" + getResources().getString(R.string.alreadylogged2) + "</font>").toString();
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setMessage(confirm);
						builder.setPositiveButton(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.generic_ok) + "</font>"), EmptyDialogClickListener.INSTANCE);
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						String confirm = Html.fromHtml("<font color='#ffffff'><b>" + getResources().getString(R.string.err_auth_box_title) + "</b><br><br>" + getResources().getString(R.string.err_auth_user) + "</font>").toString();
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setMessage(confirm);
						builder.setPositiveButton(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.generic_ok) + "</font>"), EmptyDialogClickListener.INSTANCE);
						AlertDialog alert = builder.create();
						alert.show();
					}
					// Brings back the buttons so the user can try again.
					buttonLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					// Success path: stores the account details and session that later screens read
					// from the same preferences file.
					SharedPreferences prefs = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("Username", userName);
					editor.remove("Password");
					editor.putString("Session", session);
					editor.putString("noautologin", "nope");
					editor.putString("user_name", userName);
					editor.putString("user_ip", userIp);
					editor.putString("contact_info", contactInfo);
					editor.commit();

					mediaPlayer.reset();
					timer.cancel();

					Intent i;
					// classicHome, read in onCreate, decides whether the shortcuts screen or the
					// home screen opens next.
					if (classicHome)
						i = new Intent(getApplicationContext(), ShortcutsActivity.class);
					else
						i = new Intent(getApplicationContext(), HomeActivity.class);
					startActivity(i);
					finish();

				}

			}

		}.execute();

	}

	@Override
	public final void onPause() {
		super.onPause();
		// Resets the player only when the activity is really finishing, not on a temporary pause.
		if (this.isFinishing()) {
			mediaPlayer.reset();
		}
	}

	@Override
	public final void onResume() { super.onResume(); }

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
