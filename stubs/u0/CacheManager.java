// Stand-in for the image library's entry point (with(context), load(url)). The requests it makes
// hand the URL to the project's own app.iptv.ui.ImageLoader, one shared for the app, which fetches
// and caches the images.
package u0;

import android.content.Context;

import app.iptv.ui.ImageLoader;

public class CacheManager {
    public static ImageLoader shared;

    public final Context context;

    public CacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CacheManager with(Context context) {
        return new CacheManager(context);
    }

    // The shared loader, made on first use; this must run on the main thread.
    public static synchronized ImageLoader loader(Context context) {
        if (shared == null) {
            shared = new ImageLoader(context.getApplicationContext());
        }
        return shared;
    }

    // Empties the shared loader's memory cache.
    public static synchronized void clearMemory() {
        if (shared != null) {
            shared.memoryCache.cache.clear();
            shared.memoryCache.size = 0L;
        }
    }

    public ImageRequest load(String url) {
        return new ImageRequest(this.context, url);
    }
}
