/*
 * Resolves an images folder inside the app's cache directory when constructed, and creates the
 * folder if it is absent.
 */
package app.iptv.ui;

import android.content.Context;

import java.io.File;

/**
 * The folder where ImageLoader keeps downloaded images, one file per url (named after the url's
 * hashCode). The folder is made when missing.
 */
public final class DiskCache {
    public File cacheDir;

    public DiskCache(Context context) {
        this.cacheDir = new File(context.getCacheDir(), "images");
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
    }
}
