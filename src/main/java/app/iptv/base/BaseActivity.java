package app.iptv.base;

import android.support.v7.app.AppCompatActivity;

/**
 * The one base activity of the screens: an AppCompatActivity, whose getSupportActionBar() gives
 * its action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
