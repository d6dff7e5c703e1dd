// Stand-in for one HTTP call (RealCall): b() executes the request on the client, handing on to
// okhttp3.Call.execute().
package y3;

import java.io.IOException;

public final class w_2 {
    public final u_2 a;
    public final x_2 c;
    // The event listener this call reports to.
    public okhttp3.EventListener e;

    public w_2(u_2 client, x_2 request, boolean forWebSocket) {
        this.a = client;
        this.c = request;
    }

    public final z_2 b() throws IOException {
        okhttp3.OkHttpClient client = this.a.a;
        if (this.e != null && this.e != this.a.g.a) {
            client = client.newBuilder().eventListener(this.e).build();
        }
        return new z_2(client.newCall(this.c.a).execute());
    }
}
