package app.iptv.base;

import compat.PlayerClickListener;

import k0.SupportActionBar;
import k0.g_2;

/**
 * The one base activity of the screens. Its action bar is a PlayerClickListener (a window-decor
 * action bar); the subclasses ask for it under several names, each giving the same bar.
 */
public class BaseActivity extends g_2 {

    @Override
    public SupportActionBar o() {
        if (this.supportActionBar == null) {
            this.supportActionBar = new PlayerClickListener(this);
        }
        return this.supportActionBar;
    }

    public PlayerClickListener getSupportActionBar() {
        return (PlayerClickListener) o();
    }

    public PlayerClickListener getSupportBar() {
        return getSupportActionBar();
    }

    public PlayerClickListener getTitleBar() {
        return getSupportActionBar();
    }

    public PlayerClickListener getActionBarHelper() {
        return getSupportActionBar();
    }

    public PlayerClickListener getScreenHelper() {
        return getSupportActionBar();
    }
}
