/*
 * Draws the stored session string as white text over the whole screen for as long as the service
 * runs. onCreate reads the session from the shared preferences and splits it into two halves on
 * two lines. It pads the text by a random left and top offset of 1 to 500 pixels, then adds an
 * empty layout and the text view to the window manager. onDestroy removes both views again.
 */
package com.melvizo.tvapp;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class OverlayService extends Service {

    public LinearLayout overlay;
    public TextView tv;


    public static String session = "";

    @Override
    public void onCreate() {

        SharedPreferences settings = getSharedPreferences("ihdfiveUserInfo", 0);
        settings.getString("languagesaved", "th");
        session = settings.getString("Session", "");

        super.onCreate();
        overlay = new LinearLayout(this);

        Random r = new Random();
        // nextInt(500) returns 0 to 499, so x and y each fall in 1 to 500.
        int x = r.nextInt(500) + 1;

        int y = r.nextInt(500) + 1;

        // Session text is shown split over two lines at a random offset
        String first = session.substring(0, session.length()/2);
        // For an odd length the second line is longer: a 7-character session gives 3 characters on
        // the first line and 4 on the second, and an empty session gives two empty lines.
        String sec = session.substring(session.length()/2, session.length());

        tv = new TextView(this);
        tv.setText(first + System.getProperty("line.separator") + sec);
        tv.setTextColor(Color.WHITE);

        tv.setPadding(x,y,10,10);
        tv.setTextSize(20);
        // A full-screen translucent window that does not take focus, so key input still reaches
        // the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        wm.addView(overlay, params);
        wm.addView(tv, params);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // overlay is non-null only once onCreate has run, which is when both views were added;
        // removing them here keeps them from outliving the service.
        if (overlay != null)
        {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.removeView(overlay);
            wm.removeView(tv);
        }
    }

}
