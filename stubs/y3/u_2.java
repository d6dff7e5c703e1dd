// Stand-in for the HTTP client (OkHttpClient) as XmlFetcher calls it: built from a u_2.b_2, it
// hands on to a real okhttp3.OkHttpClient (okhttp 3.12.13).
package y3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class u_2 {
    public final okhttp3.OkHttpClient a;
    // The event listener that calls made with this client report to.
    public final EventListenerFactory g;

    public u_2() {
        this(new b_2());
    }

    public u_2(b_2 builder) {
        okhttp3.OkHttpClient.Builder real = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(builder.s, TimeUnit.MILLISECONDS)
                .readTimeout(builder.t, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.u, TimeUnit.MILLISECONDS);
        if (builder.c_3 != null) {
            List<okhttp3.ConnectionSpec> specs = new ArrayList<okhttp3.ConnectionSpec>();
            for (i spec : builder.c_3) {
                specs.add(spec.a);
            }
            real.connectionSpecs(specs);
        }
        for (final s_2 interceptor : builder.d) {
            real.addInterceptor(new okhttp3.Interceptor() {
                @Override
                public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
                    return interceptor.a(new c4.f_2(chain)).a;
                }
            });
        }
        this.a = real.build();
        this.g = new EventListenerFactory(okhttp3.EventListener.NONE);
    }

    public static final class EventListenerFactory {
        public final okhttp3.EventListener a;

        public EventListenerFactory(okhttp3.EventListener listener) {
            this.a = listener;
        }
    }

    // Stand-in for the client builder (OkHttpClient.Builder): timeouts in ms, connection specs and
    // interceptors, read by new u_2(builder).
    public static class b_2 {
        public int s = 10000;
        public int t = 10000;
        public int u = 10000;
        public List<i> c_3;
        public final List<s_2> d = new ArrayList<s_2>();
    }
}
