/*
 * Makes at most three attempts at a request inside an OkHttp chain. After the first failure it
 * sleeps 1 s, after the second 2 s, and the third failure is rethrown. A failure whose message is
 * "Canceled" is rethrown at once, so a cancelled call is not repeated.
 */
package app.iptv.ui;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// Retries a failed request up to three times, waiting a little longer each time
public final class RetryInterceptor implements Interceptor {
    public final XmlFetcher client;

    public RetryInterceptor(XmlFetcher client) {
        this.client = client;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        if (this.client == null) {
            throw new NullPointerException();
        } else {
            Request request = chain.request();
            Response response = null;
            for (int attempt = 1; attempt <= 3; ++attempt) {
                try {
                    response = chain.proceed(request);
                    return response;
                } catch (Exception e) {
                    if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                        throw e;
                    }

                    if (attempt >= 3) {
                        throw e;
                    }

                    // If the wait is interrupted, the retries end with a RuntimeException wrapping
                    // the interrupt.
                    try {
                        Thread.sleep((long) (attempt * 1000));
                    } catch (InterruptedException interrupted) {
                        throw new RuntimeException(interrupted);
                    }
                }
            }

            return response;
        }

    }
}
