// Stand-in for the image library's cache control: clear() empties the memory cache of the shared
// app.iptv.ui.ImageLoader that the image requests use (u0.CacheManager).
package cache;

import android.content.Context;

public final class CacheManager {
    public static CacheManager getInstance(Context context) {
        return new CacheManager();
    }

    public final void clear() {
        u0.CacheManager.clearMemory();
    }
}
