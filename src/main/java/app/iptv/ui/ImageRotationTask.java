/*
 * Advances a two-view backdrop slideshow by one image per run. The task keeps no position of its
 * own, because the URL array and the one-slot counter belong to the caller, so each run continues
 * the sequence wherever the counter stands.
 */
package app.iptv.ui;

import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.melvizo.tvapp.MainActivity;

import java.net.URL;

/**
 * Rotates the login screen's backdrops. Each run loads the next background URL (counter[0]) into
 * the backdrop the switcher is not showing and switches to it; after the last URL it starts over.
 * Runs on the UI thread (posted by PosterRefresher).
 */
public final class ImageRotationTask implements Runnable {
    public final UpdateCheckTask task;
    public final URL[] urls;
    public final int[] counter;
    public ImageLoader imageLoader;

    public ImageRotationTask(UpdateCheckTask task, URL[] urls, int[] counter) {
        this.task = task;
        this.urls = urls;
        this.counter = counter;
    }

    @Override
    public final void run() {
        MainActivity activity = task.activity;
        // The slots are filled from index 0; the first empty one ends the list.
        int count = 0;
        while (count < urls.length && urls[count] != null) {
            count++;
        }
        if (count == 0) {
            return;
        }
        // The loader is created on the first run that has an image and is reused on later runs of
        // this object.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(activity);
        }
        ViewSwitcher switcher = activity.switcher;
        ImageView next = switcher.getCurrentView() == activity.bgOverlay ? activity.bgOverlay2 : activity.bgOverlay;
        // Example: with 3 URLs and counter[0] = 4, this loads urls[4 % 3], which is urls[1].
        imageLoader.displayImage(urls[counter[0] % count].toString(), next);
        switcher.showNext();
        counter[0]++;
    }
}
