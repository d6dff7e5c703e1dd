/*
 * Speed-test screen that measures download speed against servers listed by the API and then
 * suggests the faster one. The start button's handler fetches the server list on the thread pool;
 * when no run is active, its onPostExecute replaces servers, resets serverCount and currentIndex,
 * and starts the first test. SpeedTestHolder receives the progress reports. Each 100% report
 * stores a result in row one or row two, advances currentIndex, and either starts the next
 * server's test or marks the run finished and starts BestServerTimer, which opens
 * showBestServerDialog. finished is shared state that gates new runs and the back key.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.uptv.v3.R;

import app.iptv.ui.DialogClickListener2;
import app.iptv.ui.FocusHighlightListener5;
import app.iptv.ui.FocusHighlightListener6;
import app.iptv.ui.ServerChangeClickListener;
import app.iptv.ui.XmlFetcher;

import app.iptv.speedtest.SpeedReport;
import app.iptv.speedtest.SpeedTestClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class peedTestActivity extends Activity {
   /**
    * Static copy of the Session preference, set in onCreate and appended to the server-list
    * request.
    */
   public static String session = "";
   public Button startButton;
   public TextView timeOne;
   public TextView timeTwo;
   public ProgressBar progressOne;
   public ProgressBar progressTwo;
   /**
    * Boxed speeds of rows one and two, read by BestServerTimer when the run ends.
    */
   public Double speedOne;
   public Double speedTwo;
   public TextView serverOneName;
   public TextView serverTwoName;
   /**
    * True while idle; runTest clears it, and the last result or an error sets it again.
    */
   public Boolean finished = Boolean.valueOf(true);
   public final ArrayList<HashMap<String, String>> servers = new ArrayList<>();
   /**
    * Number of tests in the current run, equal to servers.size() once a run has started.
    */
   public int serverCount = 0;
   public int currentIndex = 0;

   /**
    * Asks whether to switch to the named server. OK hands serverId to ServerChangeClickListener,
    * and No goes to DialogClickListener2 with code 3.
    */
   public static void showBestServerDialog(peedTestActivity activity, String serverId, String serverName) {
      // The HTML is turned back into plain text with toString(), so the font tags do not colour
      // the message.
      String message = Html.fromHtml("<font color='#ffffff'><b>Server " + serverName + " is Best Now!</b><br><br>Do you really want to change to this server?</font>").toString();
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(message);
      builder.setNegativeButton(Html.fromHtml("<font color='#ffffff'>" + activity.getResources().getString(R.string.generic_no) + "</font>"), new DialogClickListener2(activity, 3));
      builder.setPositiveButton(Html.fromHtml("<font color='#ffffff'>" + activity.getResources().getString(R.string.generic_ok) + "</font>"), new ServerChangeClickListener(activity, serverId));
      AlertDialog dialog = builder.create();
      dialog.show();
      // getButton returns the buttons only after show(), so styling has to follow dialog.show().
      Button noButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
      Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      // Both buttons get the same dark background and are made focusable before their focus
      // listeners are attached.
      noButton.setBackgroundColor(Color.parseColor("#333333"));
      noButton.setFocusable(true);
      okButton.setBackgroundColor(Color.parseColor("#333333"));
      okButton.setFocusable(true);
      noButton.setOnFocusChangeListener(new FocusHighlightListener5(noButton, 5));
      okButton.setOnFocusChangeListener(new FocusHighlightListener6(okButton, 4));
   }

   /**
    * Starts one test against url, with a new SpeedTestHolder that reports back to this activity.
    */
   public final void runTest(String url) {
      Long startTime = Long.valueOf(System.currentTimeMillis());
      // Cleared before the client starts, so back and a new run are held off until a final result
      // or an error arrives.
      this.finished = Boolean.valueOf(false);
      SpeedTestClient client = new SpeedTestClient(this);
      client.listener = new SpeedTestHolder();
      client.url = url;
      client.retryCount = 0;
      client.start();
   }

   /**
    * Divides by 1024 at each step and formats the first unit above 1 with two decimals. For
    * example, 3,145,728 gives mega = 3, so the result is "3.00 mb/s"; exactly 1,048,576 gives mega
    * = 1.0, which is not above 1, so the result is "1024.00 kb/s". Values of 1024 or less are
    * formatted with no suffix.
    */
   public static String formatSpeed(double speed) {
      double kilo = speed / 1024.0D;
      double mega = kilo / 1024.0D;
      double giga = mega / 1024.0D;
      double tera = giga / 1024.0D;
      if(tera > 1.0D) {
         DecimalFormat format = new DecimalFormat("0.00");
         return format.format(tera) + " ";
      } else if(giga > 1.0D) {
         DecimalFormat format = new DecimalFormat("0.00");
         return format.format(giga);
      } else if(mega > 1.0D) {
         DecimalFormat format = new DecimalFormat("0.00");
         return format.format(mega) + " mb/s";
      } else if(kilo > 1.0D) {
         DecimalFormat format = new DecimalFormat("0.00");
         return format.format(kilo) + " kb/s";
      } else {
         DecimalFormat format = new DecimalFormat("0.00");
         return format.format(speed);
      }
   }

   /**
    * Fetches the server list in parallel on the thread pool, then starts the first test from
    * onPostExecute, unless a run is still going on.
    */
   public void btnStartTestClick(View view) {
      // Each click gets its own list, so overlapping fetches do not write to servers.
      final ArrayList<HashMap<String, String>> loaded = new ArrayList<>();
      AsyncTask task = new AsyncTask() {
         @Override
         public final Object doInBackground(Object[] params) {
            Document document = null;
            XmlFetcher fetcher = new XmlFetcher();
            // The static session is read when the task runs, so it holds the value loaded in
            // onCreate.
            String url = peedTestActivity.this.getString(R.string.api_url) + "settings/speedtest.php?user_loggedsession=";
            String currentSession = peedTestActivity.session;
            url = url + currentSession;
            String response = fetcher.fetchUrl(url);

            try {
               document = fetcher.parseXml(response);
            } catch (DOMException e) {
               // an unparsable response leaves the server list empty
            }

            if(document != null) {
               NodeList serverNodes = document.getElementsByTagName("server");

               for(int i = 0; i < serverNodes.getLength(); ++i) {
                  HashMap<String, String> server = new HashMap<>();
                  Element element = (Element)serverNodes.item(i);
                  String serverUrl = fetcher.getTagText(element, "server_url");
                  server.put("public_name", fetcher.getTagText(element, "server_name"));
                  server.put("server_id", fetcher.getTagText(element, "server_id"));
                  server.put("url", serverUrl);
                  // Servers are appended to this click's own list.
                  loaded.add(server);
               }
            }

            return null;
         }

         @Override
         public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A run still going on keeps its servers. A new run starts from this list, and with
            // no server in it, as when the list request failed, there is nothing to run.
            if(!finished.booleanValue()) {
               return;
            }
            // servers is replaced only here, on the UI thread, after the finished check.
            servers.clear();
            servers.addAll(loaded);
            serverCount = 0;
            currentIndex = 0;
            if(servers.isEmpty()) {
               return;
            }
            // Both spinners are shown, and each is hidden when its row's result arrives.
            progressOne.setVisibility(View.VISIBLE);
            progressTwo.setVisibility(View.VISIBLE);
            servers.size();

            // one test per loaded server
            for(int i = 0; i < servers.size(); ++i) {
               // serverCount starts at 0 for each run, so this makes it servers.size().
               ++serverCount;
            }

            // Only the first test starts here; the others are chained from onProgress.
            runTest(servers.get(0).get("url"));
         }
      };
      // Running on the thread pool lets a second click fetch while an earlier fetch is still
      // pending.
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
   }

   @Override
   public final void onBackPressed() {
      // Until the last test sets finished, back only shows a long toast.
      if(!this.finished.booleanValue()) {
         Toast.makeText(this.getApplicationContext(), "Please Wait while the speedtest is completed...", Toast.LENGTH_LONG).show();
      } else {
         this.finish();
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      SharedPreferences preferences = this.getSharedPreferences("ihdfiveUserInfo", 0);
      preferences.getString("languagesaved", "th");
      String savedSession = preferences.getString("Session", "");
      // The session is loaded before the button can be pressed, so the requests in
      // btnStartTestClick see it.
      session = savedSession;
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_peed_test);
      this.progressOne = (ProgressBar)this.findViewById(R.id.lnStatus1);
      this.serverOneName = (TextView)this.findViewById(R.id.txtServer1);
      this.progressTwo = (ProgressBar)this.findViewById(R.id.lnStatus2);
      this.serverTwoName = (TextView)this.findViewById(R.id.txtServer2);
      this.timeOne = (TextView)this.findViewById(R.id.txttime);
      this.timeTwo = (TextView)this.findViewById(R.id.txttime2);
      this.startButton = (Button)this.findViewById(R.id.btnStartTest);
      ProgressBar downloadProgress = (ProgressBar)this.findViewById(R.id.dl_progress);
      this.startButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public final void onFocusChange(View view, boolean hasFocus) {
            // The focused button uses the accent colour resource, and the unfocused one uses the
            // red outline drawable.
            peedTestActivity.this.startButton.setBackgroundResource(hasFocus ? R.color.accent_material_dark_1 : R.drawable.red_outline);
         }
      });
      // Focus starts on the start button so it can be pressed at once.
      this.startButton.requestFocus();
   }

   /**
    * Listener installed on each SpeedTestClient; it chains the tests of one run through
    * currentIndex.
    */
   public final class SpeedTestHolder implements SpeedTestClient.ProgressListener {
      // outer activity, read by BestServerTimer
      public final peedTestActivity activity = peedTestActivity.this;

      @Override
      public final void onStart() {
      }

      @Override
      public final void onProgress(SpeedReport report) {
         // Only a report of exactly 100 percent counts as a finished test; earlier reports are
         // only logged.
         float percent = report.percent;
         double speed = report.speed.doubleValue();
         Log.e("Percent", "" + percent);
         if(percent == 100.0F) {
            int index = currentIndex;
            TextView speedView;
            // Index 0 fills row one. Every later index below serverCount fills row two, so with
            // three servers the third result overwrites the second.
            if(index == 0) {
               progressOne.setVisibility(View.GONE);
               peedTestActivity.this.speedOne = speed;
               serverOneName.setText(servers.get(currentIndex).get("public_name"));
               speedView = peedTestActivity.this.timeOne;
               speedView.setText(peedTestActivity.formatSpeed(speed));
            } else if(index < serverCount) {
               progressTwo.setVisibility(View.GONE);
               peedTestActivity.this.speedTwo = speed;
               serverTwoName.setText(servers.get(currentIndex).get("public_name"));
               speedView = peedTestActivity.this.timeTwo;
               speedView.setText(peedTestActivity.formatSpeed(speed));
            }

            // currentIndex advances after each finished test. With two servers, the results at 0
            // and 1 lead to next = 2, which ends the run.
            int next = currentIndex + 1;
            currentIndex = next;
            if(next < serverCount) {
               runTest(servers.get(next).get("url"));
            } else {
               // finished is set before the timer starts, so back and a new run work again while
               // the dialog is pending.
               finished = Boolean.valueOf(true);
               (new BestServerTimer(this)).start();
            }
         }

      }

      @Override
      public final void onError() {
         // A failed test ends the run, so back and the start button work again.
         peedTestActivity.this.finished = Boolean.valueOf(true);
      }
   }
}
