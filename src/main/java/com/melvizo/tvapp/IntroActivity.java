/*
 * Launch splash: estimates the screen diagonal to pick phone (locked portrait) or tablet (sensor
 * landscape). It saves the size, the type and a density to the shared preferences the other
 * screens read, then plays a bundled 1080p intro video scaled to cover the display. Video
 * completion goes to IntroCompletionListener and touches go to TouchListener. DPAD_CENTER or ENTER
 * skips straight to MainActivity, and Back does nothing. The "screen_scale" saved here is the
 * density the other activities force in attachBaseContext.
 */
package com.melvizo.tvapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.uptv.v3.R;

import app.iptv.ui.IntroCompletionListener;
import app.iptv.ui.PreparedListener;
import app.iptv.ui.TouchListener;

public class IntroActivity extends Activity {
    public String screenType = "phone";

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        display.getMetrics(displayMetrics2);
        float xdpi = displayMetrics2.xdpi;
        // A reported dpi above 2000 is replaced with 120, so the inch estimate cannot collapse
        // toward zero.
        if (xdpi > 2000.0f) {
            xdpi = 120.0f;
        }
        float ydpi = displayMetrics2.ydpi;
        if (ydpi > 2000.0f) {
            ydpi = 120.0f;
        }
        // Example: 1920x1080 at 160 dpi on both axes gives 12 by 6.75 inches and a diagonal of
        // about 13.77, so the screen counts as a tablet.
        float widthInches = displayMetrics2.widthPixels / xdpi;
        float heightInches = displayMetrics2.heightPixels / ydpi;
        double screenInches = Math.sqrt(Math.pow(heightInches, 2.0d) + Math.pow(widthInches, 2.0d));
        Log.d("diagonal", String.valueOf(screenInches));
        SharedPreferences.Editor editor = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE).edit();
        // The cast drops the fraction, so 13.77 is stored as 13.
        editor.putLong("screensize", (long) screenInches);
        editor.commit();
        // Above 6.75 in is a tablet.
        boolean isTablet =  screenInches > 6.75d ;
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            screenType = "tablet";
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView( R.layout.activity_intro);
        SharedPreferences.Editor editor2 = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE).edit();
        editor2.putString("screen", screenType);
        editor2.commit();
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.video_holder);
        final Display display2 = getWindowManager().getDefaultDisplay();
        final Point point = new Point();
        display2.getSize(point);
        // The cast requires video_holder's parent to be a FrameLayout. Resizing these params and
        // setting them back is what applies the new size.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
        int screenWidth = point.x;
        // Scale the 16:9 video to cover the screen, centring the overflow
        boolean widerThanVideo =  ((float) 1920) / ((float) 1080) < ((float) screenWidth) / ((float) point.y);
        // Example: a 2400x1080 screen (2.22 > 1.78) gets 2400x1350 and y = -135, cropping top and
        // bottom. A 1024x768 screen gets 1365x768 and x = -170, cropping the sides. Integer
        // division truncates both.
        if (widerThanVideo) {
            layoutParams.width = screenWidth;
            layoutParams.height = (screenWidth * 1080) / 1920;
            relativeLayout.setX(0.0f);
            relativeLayout.setY((float) ((((layoutParams.height - point.y) / 2) * -1) - 0));
        } else {
            layoutParams.width = (point.y * 1920) / 1080;
            layoutParams.height = point.y;
            relativeLayout.setX((float) ((((layoutParams.width - point.x) / 2) * -1) - 0));
            relativeLayout.setY(0.0f);
        }
        relativeLayout.setLayoutParams(layoutParams);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new PreparedListener(videoView,0));
        // An android.resource URI built from this package name and the raw resource id plays the
        // video bundled in res/raw.
        videoView.setVideoURI(Uri.parse(new StringBuilder("android.resource://").append(getPackageName()).append("/").append(R.raw.intro1080p).toString()));
        videoView.requestFocus();
        Display display3 = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics3 = new DisplayMetrics();
        display3.getMetrics(displayMetrics3);
        SharedPreferences.Editor editor3 = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE).edit();
        Log.d("ScreenTV", "" + getPackageManager().hasSystemFeature("android.hardware.type.television"));
        Log.d("ScreenLeanBack", "" + getPackageManager().hasSystemFeature("android.software.leanback"));
        Log.d("ScreenLeanBackOnly", "" + getPackageManager().hasSystemFeature("android.software.leanback_only"));
        // Both the television feature and leanback-only must be present; a TV that also allows
        // non-leanback apps keeps its real density.
        boolean isSetTop =  getPackageManager().hasSystemFeature("android.hardware.type.television")
                && getPackageManager().hasSystemFeature("android.software.leanback_only");
        // Leanback-only TV devices use a fixed density
        int density = isSetTop ? 240 : displayMetrics3.densityDpi;
        // Example: a phone reporting 420 dpi saves 420, while a leanback-only TV saves 240
        // whatever it reports.
        editor3.putInt("screen_scale", density);
        editor3.commit();
        videoView.setOnCompletionListener(new IntroCompletionListener(this));
        videoView.setOnTouchListener(new TouchListener(this,0));
    }

    /**
     * Empty, so Back cannot close the intro.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean ret;
        // DPAD_CENTER or ENTER skips to MainActivity. Other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(homeIntent);
            // Finishing removes the intro from the back stack, so Back in MainActivity does not
            // return here.
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, keyEvent);
        }
        return ret;
    }

}
