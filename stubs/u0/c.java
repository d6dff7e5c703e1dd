// Stand-in for the image library's entry point under its short names: e(context) the library,
// n(url) a request (u0.h_2), o() empties the memory cache of the shared image loader.
package u0;

import android.content.Context;

public final class c extends CacheManager {
    public c(Context context) {
        super(context);
    }

    public static c e(Context context) {
        return new c(context);
    }

    public final h_2 n(String url) {
        return new h_2(this.context, url);
    }

    public final void o() {
        clearMemory();
    }
}
