// Stand-in for the HTTP helpers (OkHttp's internal Util) that XmlFetcher calls, handing on to
// okhttp3.internal.Util.
package z3;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public final class c {
    public static final Charset i = Util.UTF_8;

    // A timeout in seconds, as milliseconds.
    public static int d(long seconds) {
        return Util.checkDuration("timeout", seconds, TimeUnit.SECONDS);
    }

    public static <T> List<T> p(List<T> list) {
        return Util.immutableList(list);
    }

    // The charset a byte order mark names, else the given one.
    public static Charset b(i4.f_2 source, Charset charset) throws IOException {
        return Util.bomAwareCharset(source.a, charset);
    }

    public static void f(i4.f_2 source) {
        Util.closeQuietly(source);
    }
}
