/*
 * Pairs a synchronized URL-to-bitmap map with a running byte total that put keeps in step.
 */
package app.iptv.ui;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps ImageLoader has loaded, by url. size counts the bytes of the bitmaps held; ImageLoader
 * empties cache and resets size when memory runs out.
 */
public final class MemoryCache {
    public Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    public long size = 0L;

    /**
     * A failed load is stored as null, so it is not counted in size.
     */
    public final synchronized void put(String url, Bitmap bitmap) {
        // Replacing an entry first removes the old bitmap's bytes, so storing a 1000-byte bitmap
        // and then a 4000-byte one under the same URL leaves size at 4000.
        Bitmap old = cache.put(url, bitmap);
        if (old != null) {
            size -= old.getByteCount();
        }
        if (bitmap != null) {
            size += bitmap.getByteCount();
        }
    }
}
