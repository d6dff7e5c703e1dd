/*
 * Runs a full-screen player for a rerun, with an overlay of transport buttons and audio, subtitle
 * and quality lists. onCreate reads the session and episode, builds the window and views, shows
 * the overlay and starts StreamUrlLoader, which fetches the stream URL and sets it on the video
 * view. The overlay depends on a shared five-second hideTimer and the showControl flag. Key
 * presses while the overlay is up, list selections and the play, skip and seek buttons restart the
 * countdown, and hideControls closes the lists and the overlay. Changing episode first reports the
 * current position, then hands the new episode number to RerunEpisodeCheckTask.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.RerunEpisodeCheckTask;
import app.iptv.ui.XmlFetcher;
import app.iptv.ui.KeyHandler;
import app.iptv.ui.FocusAlphaListener;
import app.iptv.ui.FocusAlphaGroupListener;
import app.iptv.ui.FocusAlphaListener2;
import app.iptv.ui.TouchListener2;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RerunPlayerActivity2 extends Activity
{
	public ListView alist, slist, qlist;
	public ImageButton playButton, rewindButton, fwButton, nextButton, prevButton;
	public TextView seekTime, position, duration, screenRatio, title, buffer;
	public RelativeLayout overlay;
	public SeekBar seekBar;
	public SubtitleView subtitleView;
	/**
	 * Raw reply of the stream request, written by StreamUrlLoader on its worker thread and read
	 * back in its onPostExecute to find the stream URL.
	 */
	public String Response_xml = "";
	public VideoViewCustom videoView;	
	public Boolean Paused = false;
	public Boolean loaded;
	public Boolean showControl = false;
	/**
	 * Null until showControls first runs at the end of onCreate.
	 */
	public CountDownTimer hideTimer;
	/**
	 * Episode number as text, from the EPISODE extra, or "auto" when the extra is absent. For
	 * series, btnNextClick and btnPrevClick parse it as an integer, so it must hold a number
	 * there.
	 */
	public String seq = "auto";
	public Integer seqn = 0;
	public Integer startPosition = 0;
	/**
	 * Static so StreamUrlLoader can read it when building its request. It is reloaded from the
	 * Session preference on each onCreate and is empty if none is stored.
	 */
	public static String sessionid = "";

	@Override
    public void onCreate(final Bundle savedInstanceState) {
	  SharedPreferences prefs = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
	  prefs.getString("languagesaved", "th");
	  sessionid = prefs.getString("Session", "");
	  if (getIntent().getStringExtra("EPISODE") != null) seq = getIntent().getStringExtra("EPISODE");
      super.onCreate(savedInstanceState);
        
        // Sets the default font for the Calligraphy wrapper installed in attachBaseContext:
        // "fonts/" followed by the name in the font string resource.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
        .setDefaultFontPath(new StringBuilder("fonts/").append(this.getResources().getString(R.string.font)).toString())
        .setFontAttrId(R.attr.fontPath)
        .build());

	// requestWindowFeature has to run before setContentView, or Android throws an
	// AndroidRuntimeException.
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // immersive sticky fullscreen, navigation and status bars hidden
    this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

	setContentView(R.layout.activity_rerun_player2);
        
        // Lifts all StrictMode thread checks, so disk and network work on the main thread is not
        // flagged by the policy.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy); 

	videoView = (VideoViewCustom) findViewById(R.id.videoView);
	subtitleView = (SubtitleView) findViewById(R.id.subs_box);
	alist = (ListView) findViewById(R.id.listView2);
	slist = (ListView) findViewById(R.id.listView3);
	qlist = (ListView) findViewById(R.id.listView4);
	seekBar = (SeekBar) findViewById(R.id.seekBar);
	position = (TextView) findViewById(R.id.textView11);
	duration = (TextView) findViewById(R.id.textView5);
	seekTime = (TextView) findViewById(R.id.textView7);
	buffer = (TextView) findViewById(R.id.textView10);
	title = (TextView) findViewById(R.id.textView4);
	screenRatio = (TextView) findViewById(R.id.textView9);

	LinearLayout alayout = (LinearLayout) findViewById(R.id.alayout);
	overlay = (RelativeLayout) findViewById(R.id.overlay);
	RelativeLayout b1 = (RelativeLayout) findViewById(R.id.b1);
	RelativeLayout b2 = (RelativeLayout) findViewById(R.id.b2);
	RelativeLayout b3 = (RelativeLayout) findViewById(R.id.b3);
	RelativeLayout b4 = (RelativeLayout) findViewById(R.id.b4);

	rewindButton = (ImageButton) findViewById(R.id.imageButton1);
	fwButton = (ImageButton) findViewById(R.id.imageButton2);
	playButton = (ImageButton) findViewById(R.id.imageButton3);
	prevButton = (ImageButton) findViewById(R.id.imageButton4);
	nextButton = (ImageButton) findViewById(R.id.imageButton5);

	// Moving through any of the three lists restarts the five-second countdown, so the overlay
	// stays up while the user browses; alist and slist below do the same.
	qlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
		int position, long id) {
		// The old timer has to be cancelled, because each CountDownTimer runs on its own and one
		// left running would still hide the overlay when it ends.
		hideTimer.cancel();
			hideTimer = new CountDownTimer(5000, 5000) { 
		        public void onTick(long millisUntilFinished) {
		        
		        }
		
		        public void onFinish() {
		            
		            hideControls(RerunPlayerActivity2.this);
		        }
		    }.start();
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	});

	alist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
		int position, long id) {
		hideTimer.cancel();
			hideTimer = new CountDownTimer(5000, 5000) { 
		        public void onTick(long millisUntilFinished) {
		        
		        }
		
		        public void onFinish() {
		            
		            hideControls(RerunPlayerActivity2.this);
		        }
		    }.start();
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	});

	slist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
		int position, long id) {
		hideTimer.cancel();
			hideTimer = new CountDownTimer(5000, 5000) { 
		        public void onTick(long millisUntilFinished) {
		        
		        }
		
		        public void onFinish() {
		            
		            hideControls(RerunPlayerActivity2.this);
		        }
		    }.start();
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	});

	rewindButton.setOnFocusChangeListener(FocusAlphaListener2.rerunPrimary);
	fwButton.setOnFocusChangeListener(FocusAlphaGroupListener.RERUN);
	playButton.setOnFocusChangeListener(FocusAlphaListener.RERUN);
	prevButton.setOnFocusChangeListener(FocusAlphaListener2.rerunSecondary);
	nextButton.setOnFocusChangeListener(FocusAlphaGroupListener.RERUN_ALT);



	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	  @Override
	  public void onStopTrackingTouch(SeekBar seek) {

		int currentProgress = seek.getProgress();
		// Seeks only when the drag ends, passing the bar's progress straight to seekTo, so the
		// bar's range must be in the same units as the video position.
		videoView.seekTo(currentProgress);
	  }

	  @Override
	  public void onStartTrackingTouch(SeekBar seek) {
   
	  }

	  @Override
	  public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
   
	  }
	});


    seekBar.setOnKeyListener(new KeyHandler(this, 1));
    videoView.setOnTouchListener(new TouchListener2(this, 0));

    // This has to run before any input arrives, since it creates the first hideTimer that the list
    // and key handlers cancel.
    showControls();
    loadStream();
 }

    public void loadStream() {
  	  String[] resultHolder = new String[1];
  	  new StreamUrlLoader(this, resultHolder).execute();	
    }
    
    @Override
    public void onBackPressed() {
		finish();
    }

	/**
	 * When the overlay is hidden, center and enter are consumed here so the
	 * press that opens the controls does not also trigger the focused view. Any other key only
	 * restarts the countdown and falls through to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {      
		// DPAD center / enter bring up the hidden controls
		if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode==KeyEvent.KEYCODE_ENTER) && overlay.getVisibility()!=View.VISIBLE) {
            showControls();
		} else {			
			
			// With the overlay up, any key, including center while the overlay is visible,
			// restarts the countdown before default handling moves focus or clicks.
			if(showControl) {
	            hideTimer.cancel();
	        hideTimer = new CountDownTimer(5000, 5000) { 
	            public void onTick(long millisUntilFinished) {
	                
	            }
	
	            public void onFinish() {
	                hideControls(RerunPlayerActivity2.this);
	            }
	        }.start();
	    }

			return super.onKeyDown(keyCode, event);  
		}
        
        return true;
    }


  /**
   * Unlike resetHideTimer, this also moves focus to the play button, so the first D-pad press
   * after opening lands there.
   */
  public void showControls() {
 	   
 	   if(showControl) {
            hideTimer.cancel();
    }
    overlay.setVisibility(View.VISIBLE);
    playButton.requestFocus();
    hideTimer = new CountDownTimer(5000, 5000) { 
        public void onTick(long millisUntilFinished) {
            
        }

        public void onFinish() {
            hideControls(RerunPlayerActivity2.this);
        }
    }.start();
    
    showControl = true;
  }

  /**
   * Static and takes the activity, so the timers' onFinish can call it. It also cancels the timer,
   * so a direct call stops a pending countdown. Clearing showControl stops key presses from
   * restarting a timer until the overlay is shown again.
   */
  public static void hideControls(RerunPlayerActivity2 activity) {
  	 
  	 activity.hideTimer.cancel();
  	 if(activity.qlist.getVisibility()==View.VISIBLE) {
   activity.qlist.setVisibility(View.GONE);
   }
 
 	 if(activity.slist.getVisibility()==View.VISIBLE) {
   activity.slist.setVisibility(View.GONE);
   }
 
 	 if(activity.alist.getVisibility()==View.VISIBLE) {
   activity.alist.setVisibility(View.GONE);
   }
 
    activity.overlay.setVisibility(View.GONE);
    activity.showControl = false;
  }

  /**
   * Used by the playback buttons: it shows the overlay and restarts the countdown but leaves focus
   * where it is, so the pressed button keeps it.
   */
  public void resetHideTimer() {
 	   
 	   if(showControl) {
            hideTimer.cancel();
    }
    overlay.setVisibility(View.VISIBLE);
    hideTimer = new CountDownTimer(5000, 5000) { 
        public void onTick(long millisUntilFinished) {
            
        }

        public void onFinish() {
            hideControls(RerunPlayerActivity2.this);
        }
    }.start();
    
    showControl = true;
  }

  public void btnSubSizePlusClick(View view) {
  	 // Size is read and written in pixels, so each press changes it by exactly 2 px; for example,
  	 // 24 px becomes 26.
  	 subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleView.getTextSize()+2);
  }

  public void btnSubSizeMinusClick(View view) {
  	 subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleView.getTextSize()-2);
  }

  /**
   * The three lists share one space. Opening one closes the other two, selects its first row and
   * gives it focus, and a second click on the open list closes it.
   */
  public void txtAudioClick(View view) {

  	if (alist.getVisibility()==View.VISIBLE) {
  		alist.setVisibility(View.GONE);
  	} else {
  		slist.setVisibility(View.GONE);
  		qlist.setVisibility(View.GONE);
  		alist.setVisibility(View.VISIBLE);
  		alist.setSelection(0);
  		alist.requestFocus();
  	}
  }

  public void txtQualityClick(View view) {

  	if (qlist.getVisibility()==View.VISIBLE) {
  		qlist.setVisibility(View.GONE);
  	} else {
  		alist.setVisibility(View.GONE);
  		slist.setVisibility(View.GONE);
  		qlist.setVisibility(View.VISIBLE);
  		qlist.setSelection(0);
  		qlist.requestFocus();
  	}	
  	
  }

  public void txtSubClick(View view) {

  	if (slist.getVisibility()==View.VISIBLE) {
  		slist.setVisibility(View.GONE);
  	} else {
  		alist.setVisibility(View.GONE);
  		qlist.setVisibility(View.GONE);
  		slist.setVisibility(View.VISIBLE);
  		slist.setSelection(0);
  		slist.requestFocus();
  	}
  }

  /**
   * Cycles the label AUTO, 16:9, 4:3, FIT and back to AUTO, then sizes the video view from the
   * screen size. Every test reads the label as it was before setText, so each click takes one
   * step; a label matching none leaves ratioText empty.
   */
  public void txtAspectRatioClick(View view) {
	RelativeLayout relMain = (RelativeLayout) findViewById(R.id.videoWrapper);

	String ratioText = "";
	if(screenRatio.getText().toString().equals("Aspect Ratio: AUTO")) {
		ratioText = "Aspect Ratio: 16:9";
	}
	if(screenRatio.getText().toString().equals("Aspect Ratio: 16:9")) {
		ratioText = "Aspect Ratio: 4:3";
	}

	if(screenRatio.getText().toString().equals("Aspect Ratio: 4:3")) {
		ratioText = "Aspect Ratio: FIT";
	}

	if(screenRatio.getText().toString().equals("Aspect Ratio: FIT")) {
		ratioText = "Aspect Ratio: AUTO";
	}

	screenRatio.setText(ratioText);

    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int width = size.x;
    int height = size.y;

    // On a 1920x1080 screen, 16:9 gives 1920x864, 4:3 gives 1536x1080 and FIT gives 1728x972,
    // while AUTO or an empty label keeps the full 1920x1080.
    switch (ratioText) { 
     
      case "Aspect Ratio: 16:9":
        width = (int) (width * 1.0);
        height = (int) (height * 0.8);
        break;
      case "Aspect Ratio: 4:3":
        width = (int) (width * 0.8);
        height = (int) (height * 1.0);
        break;
      case "Aspect Ratio: FIT":
        width = (int) (width * 0.9);
        height = (int) (height * 0.9);
        break;
    } 
    // New params replace those from the layout, so the view is re-centred on both axes at its new
    // size.
    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, height);
    rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    videoView.setLayoutParams(rl);
    videoView.invalidate();
  }

  /**
   * Takes seconds and returns h:mm:ss with hours taken modulo 24: 3725 gives 1:02:05, and 90000
   * (25 hours) gives 1:00:00.
   */
  public static String formatTime(long time) {
  	
  	 long sec= time%60;
     long min= (time/60)%60;
     long hr= (time/3600)%24;
 
     String result =String.format("%d:%02d:%02d",hr,min,sec);
     return result;
  }

  /**
   * Paused tracks what this button last did, and the icon shows the action of the next press, so a
   * paused video shows play.
   */
  public void btnPlayClick(View view) {
	resetHideTimer();
    if(!Paused) {
        Paused =true;
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
        videoView.pause();
    } else {
        Paused=false;
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
        videoView.start();
    }
  }

  @Override
	protected void attachBaseContext(Context newBase) {
	    // Wraps the context so Calligraphy fonts apply to inflated views. getSharedPreferences
	    // below only works once this super call has set the base context.
	    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	    Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
	    SharedPreferences prefs = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
	    // Replaces the screen density with the stored screen_scale, or 240 when none is saved, so
	    // dp and sp sizes here scale from that value. applyOverrideConfiguration must be called
	    // before resources are first used.
	    configuration.densityDpi = prefs.getInt("screen_scale", 240);
	    applyOverrideConfiguration(configuration);
	}

  /**
   * Sends the position on a background AsyncTask and only logs the replies. The movie listener
   * request is sent for every type, or the xxx listener when the is_xxx extra is true. For the
   * serie or series TYPE, a second request also names the season and episode. The TYPE extra must
   * be present, since equals is called on it.
   */
  public void reportPosition(final String positionx) {
  	String code = getIntent().getStringExtra("CODE");
  	// The episode is taken now: an episode check may move seq on before the report is sent.
  	final String episode = seq;
  	new AsyncTask() {
           @Override
           protected void onPostExecute(Object result) {
               super.onPostExecute(result);
           }

           @Override
           protected Object doInBackground(Object[] params) {

             XmlFetcher xmlf = new XmlFetcher();
             String url = getIntent().getStringExtra("TYPE").equals("serie") || getIntent().getStringExtra("TYPE").equals("series")?getResources().getString(R.string.api_url)+"vod/listener/?movie_code="+code+"&movie_lastposition="+positionx+"&user_loggedsession="+sessionid:getResources().getString(R.string.api_url)+"vod/listener/?movie_code="+code+"&movie_lastposition="+positionx+"&user_loggedsession="+sessionid;

             boolean is_xxx = getIntent().getExtras().getBoolean("is_xxx",false);
             if(is_xxx) {
             	url = getResources().getString(R.string.api_url)+"xxx/listener/?movie_code="+code+"&movie_lastposition="+positionx+"&user_loggedsession="+sessionid;
             }
             String xmltv = xmlf.fetchUrl(url);
             Log.e("XML",xmltv);

				if(getIntent().getStringExtra("TYPE").equals("serie") || getIntent().getStringExtra("TYPE").equals("series")) {
				    url = getResources().getString(R.string.api_url)+"series/listener/?serie_code="+code+"&serie_season="+getIntent().getStringExtra("SEASON")+"&serie_episode="+episode+"&episode_lastposition="+positionx+"&user_loggedsession="+sessionid;
					xmlf = new XmlFetcher();
					xmltv = xmlf.fetchUrl(url);
					// the session token is masked before logging
					Log.e("urllistenerserie",url.replace("&user_loggedsession="+sessionid, "&user_loggedsession=***"));
					Log.e("xmlurllistenerserie",xmltv);
				}
             return null;
           }
       }.execute();
  }

  /**
   * The position is reported before switching episodes. seq holds the episode number from the
   * EPISODE extra.
   */
  public void btnNextClick(View view) {
  	resetHideTimer();
  	reportPosition(String.valueOf(videoView.getCurrentPosition()));

  	if(getIntent().getStringExtra("TYPE").equals("serie") || getIntent().getStringExtra("TYPE").equals("series")) {
  		// For example, seq "4" gives nextSeq "5". For other types only the position report goes
  		// out.
  		String nextSeq = String.valueOf(Integer.valueOf(seq)+1);
  		String[] resultHolder = new String[1];

	new RerunEpisodeCheckTask(this, nextSeq, resultHolder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
		
  	}
  }

  public void btnPrevClick(View view) { 
  	resetHideTimer();

  	reportPosition(String.valueOf(videoView.getCurrentPosition())); 

  	// Episode 1 has no previous one, so nothing is requested; from seq "3" the check is for "2".
  	// The -1 is passed to RerunEpisodeCheckTask as given.
  	if((getIntent().getStringExtra("TYPE").equals("serie") || getIntent().getStringExtra("TYPE").equals("series")) && !seq.equals("1")) {
  		String prevSeq = String.valueOf(Integer.valueOf(seq)-1);
  		String[] resultHolder = new String[1];

	new RerunEpisodeCheckTask(this, prevSeq, resultHolder, -1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);

  		
  	}

  }

  public void btnFrClick(View view) {
  	resetHideTimer();
  	// Steps 30000 back from the current position, the same amount btnFfClick adds.
  	videoView.seekTo(videoView.getCurrentPosition()-30000);
  }

  public void btnFfClick(View view) {

    resetHideTimer();
  	videoView.seekTo(videoView.getCurrentPosition()+30000);
  }

}
