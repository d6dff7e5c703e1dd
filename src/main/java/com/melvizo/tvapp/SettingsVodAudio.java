/*
 * Shows a fixed two-row list of audio choices, Thai and Soundtrack, built in onCreate without any
 * network call. In each row the stored "value" is the same text as the "public_name" that is
 * shown. The rows go straight to a PublicNameAdapter, and an ItemClickHandler2 receives the same
 * list and the number 6. The saved session is copied into the static sessionId, and the density
 * comes from "screen_scale".
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ListView;

import com.uptv.v3.R;

import app.iptv.ui.ItemClickHandler2;
import app.iptv.ui.PublicNameAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingsVodAudio extends Activity {

    /**
     * Replaced by the stored "Session" value, or an empty string, each time this screen is
     * created.
     */
    public static String sessionId = "";
    public ListView listView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SharedPreferences pref = getSharedPreferences("ihdfiveUserInfo", 0);
        String language = pref.getString("languagesaved", "th");
        String session = pref.getString("Session", "");
        sessionId = session;
        super.onCreate(savedInstanceState);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(new StringBuilder("fonts/").append(getResources().getString(R.string.font)).toString())
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        setContentView(R.layout.activity_settings_vod_audio);

        listView = (ListView) findViewById(R.id.listView);
        final ArrayList<HashMap<String, String>> itemArrayList = new ArrayList<HashMap<String, String>>();


        HashMap<String, String> item;

        // A new HashMap is made for each row so that the two rows do not share one map.
        item = new HashMap<String, String>();
        item.put("value", "Thai");
        item.put("public_name", "Thai");
        itemArrayList.add(item);
        item = new HashMap<String, String>();
        item.put("value", "Soundtrack");
        item.put("public_name", "Soundtrack");
        itemArrayList.add(item);

        // Set at once, on the UI thread, because the list is already complete.
        PublicNameAdapter adapter = new PublicNameAdapter(getApplicationContext(), itemArrayList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ItemClickHandler2(
                SettingsVodAudio.this, itemArrayList, 6));


    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Applies the stored "screen_scale" density, or 240 by default, on top of the incoming
        // configuration after the Calligraphy wrap.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        SharedPreferences pref = getSharedPreferences("ihdfiveUserInfo", 0);
        configuration.densityDpi = pref.getInt("screen_scale", 240);
        applyOverrideConfiguration(configuration);
    }

}
