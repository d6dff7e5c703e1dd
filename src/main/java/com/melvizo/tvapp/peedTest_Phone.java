/*
 * Runs a download speed test against each server the speedtest endpoint lists, one after another,
 * and shows the results in two rows. btnStartTestClick fetches and parses the server XML on the
 * thread pool, replaces servers and resets currentIndex on the main thread, then calls runTest for
 * the first entry. runTest starts a SpeedTestClient whose listener, a PhoneSpeedTestHolder,
 * records each result in done and calls runTest again for the next server. The finished flag is
 * cleared by runTest and set again only after the last server reports, so a second start and the
 * back key are both refused while the chain runs.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.uptv.v3.R;

import app.iptv.ui.DialogClickListener;
import app.iptv.ui.DialogClickListener4;
import app.iptv.ui.FocusHighlightListener5;
import app.iptv.ui.FocusHighlightListener6;
import app.iptv.ui.XmlFetcher;

import app.iptv.speedtest.SpeedReport;
import app.iptv.speedtest.SpeedTestClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The phone screen of peedTestActivity, on the same layout in portrait: tests each server from the
 * speedtest endpoint in turn, shows the first result in row one and later ones in row two, then
 * offers the faster server (BestServerPhoneTimer).
 */
public class peedTest_Phone extends Activity {
   /**
    * Static, so every instance shares it; onCreate overwrites it from the "Session" preference,
    * which gives an empty string when nothing is stored.
    */
   public static String session = "";
   public static String sessionId = "";
   public Button startButton;
   public TextView timeOne;
   public TextView timeTwo;
   public ProgressBar progressOne;
   public ProgressBar progressTwo;
   /**
    * Speed shown in row one, taken from the first server's result; it is 0 when that test failed.
    */
   public double speedOne;
   /**
    * Speed shown in row two; with three or more servers each later result overwrites it, so only
    * the last server's speed remains.
    */
   public double speedTwo;
   public TextView serverOneName;
   public TextView serverTwoName;
   /**
    * True while no test runs; it gates both the start button and the back key.
    */
   public Boolean finished = Boolean.valueOf(true);
   /**
    * Each entry holds the keys public_name, server_id and url; the list is refilled whole on each
    * start and read by index through currentIndex.
    */
   public final ArrayList<HashMap<String, String>> servers = new ArrayList<>();
   /**
    * Index into servers of the test now running; done uses it to pick the row, then advances it
    * before deciding whether another test follows.
    */
   public int currentIndex = 0;

   /**
    * No closes the screen (DialogClickListener4); OK sends serverId as the new server and closes
    * it (DialogClickListener).
    */
   public static void showBestServerDialog(peedTest_Phone activity, String serverId, String serverName) {
      String message = Html.fromHtml("<font color='#ffffff'><b>Server " + serverName + " is Best Now!</b><br><br>Do you really want to change to this server?</font>").toString();
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(message);
      builder.setNegativeButton(Html.fromHtml("<font color='#ffffff'>" + activity.getResources().getString(R.string.generic_no) + "</font>"), new DialogClickListener4(activity, 1));
      builder.setPositiveButton(Html.fromHtml("<font color='#ffffff'>" + activity.getResources().getString(R.string.generic_ok) + "</font>"), new DialogClickListener(activity, serverId, 1));
      AlertDialog dialog = builder.create();
      dialog.show();
      // The buttons can only be fetched and styled after show(), because getButton returns them
      // only once the dialog has been created.
      Button noButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
      Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      noButton.setBackgroundColor(Color.parseColor("#333333"));
      // Both buttons are made focusable so a directional pad can move between them.
      noButton.setFocusable(true);
      okButton.setBackgroundColor(Color.parseColor("#333333"));
      okButton.setFocusable(true);
      noButton.setOnFocusChangeListener(new FocusHighlightListener5(noButton, 5));
      okButton.setOnFocusChangeListener(new FocusHighlightListener6(okButton, 5));
   }

   /**
    * Starts one download test; back shows a toast until the last server reports.
    */
   public final void runTest(String url) {
      // Cleared before the client starts, so a start click or back press during the test is
      // refused.
      this.finished = Boolean.valueOf(false);
      SpeedTestClient client = new SpeedTestClient(this);
      // A new holder for each test; its callbacks go through done, which reads currentIndex to
      // tell which server the result belongs to.
      client.listener = new PhoneSpeedTestHolder();
      client.url = url;
      client.retryCount = 0;
      client.start();
   }

   /**
    * Loads the server list on the thread pool, then tests the servers one after another.
    */
   public void btnStartTestClick(View view) {
      // A click while a run is in progress is ignored, so servers and currentIndex cannot be reset
      // under a running chain.
      if (!this.finished.booleanValue()) {
         return;
      }
      new AsyncTask() {
         @Override
         public final Object doInBackground(Object[] params) {
            Document document = null;
            XmlFetcher fetcher = new XmlFetcher();
            // The session goes into the query string as is; an empty session sends an empty value.
            String response = fetcher.fetchUrl(peedTest_Phone.this.getString(R.string.api_url) + "settings/speedtest.php?user_loggedsession=" + peedTest_Phone.session);
            try {
               document = fetcher.parseXml(response);
            } catch (DOMException e) {
               // an unparsable response leaves the server list empty
            }
            // Filled here off the main thread and only copied into servers in onPostExecute, so
            // the UI never reads a half-filled list.
            ArrayList<HashMap<String, String>> loaded = new ArrayList<>();
            if (document != null) {
               NodeList serverNodes = document.getElementsByTagName("server");
               for (int i = 0; i < serverNodes.getLength(); ++i) {
                  Element element = (Element) serverNodes.item(i);
                  HashMap<String, String> server = new HashMap<>();
                  // Each server element's child tags are stored under the keys the rest of the
                  // class reads: server_name becomes public_name and server_url becomes url.
                  server.put("public_name", fetcher.getTagText(element, "server_name"));
                  server.put("server_id", fetcher.getTagText(element, "server_id"));
                  server.put("url", fetcher.getTagText(element, "server_url"));
                  loaded.add(server);
               }
            }
            return loaded;
         }

         @Override
         public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            peedTest_Phone owner = peedTest_Phone.this;
            // Clearing before addAll and resetting the index keeps entries from an earlier run out
            // of this one.
            owner.servers.clear();
            owner.servers.addAll((ArrayList<HashMap<String, String>>) result);
            owner.currentIndex = 0;
            // With no servers, no test starts and finished stays true, so start can be pressed
            // again.
            if (owner.servers.isEmpty()) {
               Toast.makeText(owner.getApplicationContext(), "No speedtest server", Toast.LENGTH_LONG).show();
               return;
            }
            // done hides each row's spinner only when a result lands in that row.
            owner.progressOne.setVisibility(View.VISIBLE);
            owner.progressTwo.setVisibility(View.VISIBLE);
            owner.runTest(owner.servers.get(0).get("url"));
         }
      }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
   }

   @Override
   public final void onBackPressed() {
      // Back is refused only while finished is false. Once the last server has reported, it closes
      // the screen.
      if (!this.finished.booleanValue()) {
         Toast.makeText(this.getApplicationContext(), "Please Wait while the speedtest is completed...", Toast.LENGTH_LONG).show();
      } else {
         this.finish();
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // Mode 0 is Context.MODE_PRIVATE. The session is read before super.onCreate, so it is in
      // place before any click can use it.
      SharedPreferences preferences = this.getSharedPreferences("ihdfiveUserInfo", 0);
      session = preferences.getString("Session", "");
      sessionId = session;
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_peed_test);
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      this.progressOne = (ProgressBar) this.findViewById(R.id.lnStatus1);
      this.serverOneName = (TextView) this.findViewById(R.id.txtServer1);
      this.progressTwo = (ProgressBar) this.findViewById(R.id.lnStatus2);
      this.serverTwoName = (TextView) this.findViewById(R.id.txtServer2);
      this.timeOne = (TextView) this.findViewById(R.id.txttime);
      this.timeTwo = (TextView) this.findViewById(R.id.txttime2);
      this.startButton = (Button) this.findViewById(R.id.btnStartTest);
      this.startButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public final void onFocusChange(View view, boolean hasFocus) {
            // Focused, the button takes the accent colour; unfocused, it shows the outline
            // drawable.
            peedTest_Phone.this.startButton.setBackgroundResource(hasFocus ? R.color.accent_material_dark_1 : R.drawable.red_outline);
         }
      });
      // The screen opens with focus on the start button, so a directional pad can press it at
      // once.
      this.startButton.requestFocus();
   }

   /**
    * Receives progress from SpeedTestClient: records each finished test (a failed one as speed 0)
    * and chains the next server's test.
    */
   public final class PhoneSpeedTestHolder implements SpeedTestClient.ProgressListener {
      // outer activity, read by BestServerPhoneTimer
      public final peedTest_Phone activity = peedTest_Phone.this;

      @Override
      public final void onStart() {
      }

      @Override
      public final void onProgress(SpeedReport report) {
         // Only a report at exactly 100 percent counts as a finished test. A report at 99.5 is
         // ignored, so done runs once per server.
         if (report.percent == 100.0F) {
            done(report.speed.doubleValue(), peedTestActivity.formatSpeed(report.speed.doubleValue()));
         }
      }

      @Override
      public final void onError() {
         // A failed test shows "error" with speed 0 but still advances the chain, so one bad
         // server does not stop the rest.
         done(0.0D, "error");
      }

      // Index 0 fills row one and every later index row two.
      public final void done(double speed, String text) {
         // The name is read before currentIndex advances, so it names the server that was just
         // tested.
         String name = activity.servers.get(activity.currentIndex).get("public_name");
         // With three servers, index 0 fills row one and indices 1 and 2 both fill row two, so the
         // third server's name, text and speed replace the second's.
         if (activity.currentIndex == 0) {
            activity.progressOne.setVisibility(View.GONE);
            activity.speedOne = speed;
            activity.serverOneName.setText(name);
            activity.timeOne.setText(text);
         } else {
            activity.progressTwo.setVisibility(View.GONE);
            activity.speedTwo = speed;
            activity.serverTwoName.setText(name);
            activity.timeTwo.setText(text);
         }
         activity.currentIndex++;
         // After the last server, currentIndex equals servers.size() (2 with two servers), so no
         // further test starts.
         if (activity.currentIndex < activity.servers.size()) {
            activity.runTest(activity.servers.get(activity.currentIndex).get("url"));
         } else {
            // Set before the timer starts, so back closes the screen even while the best-server
            // offer is still pending.
            activity.finished = Boolean.valueOf(true);
            new BestServerPhoneTimer(this).start();
         }
      }
   }
}
