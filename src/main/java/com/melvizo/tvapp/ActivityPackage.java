/*
 * Shows the user's packages and point balance. onCreate copies language and session from
 * preferences into static fields, then starts two independent background loads from the api_url
 * address: PackageListTask for the list and loadSummary for the balance. The window is made
 * fullscreen and, on each start, widened to full width with content height.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.PackageListTask;
import app.iptv.ui.XmlFetcher;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActivityPackage extends Activity {
	/**
	 * Static and overwritten on every onCreate; loadSummary's background thread reads both, so
	 * they are set before it starts.
	 */
	public static String sessionCode = "";
	public static String languageCode = "th";
    public GridView packageGrid;
	public TextView pointsText;

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		SharedPreferences sharedPrefs = this.getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
		languageCode = sharedPrefs.getString("languagesaved", "th");
		sessionCode = sharedPrefs.getString("Session", "");
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_package);

		packageGrid = (GridView) findViewById(R.id.gridView);
		TextView pricingList = (TextView) findViewById(R.id.textView2);
		pointsText = (TextView) findViewById(R.id.textView3);
		TextView footerInfo = (TextView) findViewById(R.id.textView4);

		packageGrid.setFocusable(false);
		ArrayList<HashMap<String, String>> packageList = new ArrayList<HashMap<String, String>>(); // This list is where your data goes


		String mediaurl = this.getResources().getString(R.string.api_url) + "user/packages/listing_uptv/?lang="+languageCode+"&user_loggedsession="+ActivityPackage.sessionCode;
		new PackageListTask(this, mediaurl, packageList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);

		// Runs alongside the package list request; neither waits for the other.
		loadSummary();


	}


	// Loads the account summary and shows the point balance.
	public final void loadSummary(){
        	// Filled on the background thread and read only in onPostExecute, which AsyncTask runs
        	// on the main thread after doInBackground returns.
        	ArrayList<HashMap<String, String>> myList = new ArrayList<HashMap<String, String>>(); // This list is where your data goes


		AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
			@Override
			public final Object doInBackground(Object... params) {
				XmlFetcher xmlFetcher = new XmlFetcher();
				String servicelistresponse = xmlFetcher.fetchUrl(ActivityPackage.this.getResources().getString(R.string.api_url) + "user/summary/?lang=" + languageCode + "&user_loggedsession=" + sessionCode);
				Log.e("summary_XML", servicelistresponse);

				// generate a element structure of the XML string you fetched
				Document doc = null;
				try {

					// A DOMException is swallowed and leaves doc null, so a bad response just
					// produces an empty list.
					doc = xmlFetcher.parseXml(servicelistresponse);
				} catch (DOMException e) {

				}
				if (doc != null) {


					NodeList xmlNodes = doc.getElementsByTagName("packages");

					// One map per packages element, each holding only that element's balance text.
					for (int i = 0; i < xmlNodes.getLength(); i++) {
						Element xmlElement = (Element) xmlNodes.item(i);

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("balance", xmlFetcher.getTagText(xmlElement, "balance"));

						myList.add(map);

					}
				}

				return null;
			}
			@Override
			public final void onPostExecute(Object s) {
				super.onPostExecute(s);

				// Empty when the fetch, parse or element lookup yielded nothing; the points text
				// then keeps whatever the layout set.
				if (myList.isEmpty()) {
					return;
				}
				// Only the first entry counts: with balances 50 and 20 in two packages elements,
				// the screen shows "Point : 50".
				String point = myList.get(0).get("balance");
				Log.e("summary_XML", point);
				pointsText.setText("Point : "+point);


			}
		};


		// Execute the task
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
	}




	@Override
	public final void onStart() {
		super.onStart();

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// copyFrom keeps the current flags, such as fullscreen, so only width and height change;
		// doing it in onStart reapplies it whenever the activity becomes visible.
		layoutParams.copyFrom(getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(layoutParams);
	}



}
