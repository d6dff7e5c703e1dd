// Stand-in for the interceptor chain (RealInterceptorChain): f is the request, a(request)
// proceeds with it, handing on to okhttp3.Interceptor.Chain.proceed.
package c4;

import java.io.IOException;

public final class f_2 implements y3.s_2.a_2 {
    public final okhttp3.Interceptor.Chain a;
    public final y3.x_2 f;

    public f_2(okhttp3.Interceptor.Chain chain) {
        this.a = chain;
        this.f = new y3.x_2(chain.request());
    }

    public final y3.z_2 a(y3.x_2 request) throws IOException {
        return new y3.z_2(this.a.proceed(request.a));
    }
}
