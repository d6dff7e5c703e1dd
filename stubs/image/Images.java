// Stand-in for the image library's entry point (with(context), load(url), clearMemory()). The
// requests it makes hand the URL to the project's own app.iptv.ui.ImageLoader, one shared for the
// app, which fetches and caches the images.
package image;

import android.content.Context;

import app.iptv.ui.ImageLoader;

public class Images {
    public static ImageLoader shared;

    public final Context context;

    public Images(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Images with(Context context) {
        return new Images(context);
    }

    // The shared loader, made on first use; this must run on the main thread.
    public static synchronized ImageLoader loader(Context context) {
        if (shared == null) {
            shared = new ImageLoader(context.getApplicationContext());
        }
        return shared;
    }

    // Empties the shared loader's memory cache.
    public void clearMemory() {
        synchronized (Images.class) {
            if (shared != null) {
                shared.memoryCache.cache.clear();
                shared.memoryCache.size = 0L;
            }
        }
    }

    public ImageRequest load(String url) {
        return new ImageRequest(this.context, url);
    }
}
