// Stand-in for the HTTP response (Response): h is its body.
package y3;

public final class z_2 {
    public final okhttp3.Response a;
    public final b0_2 h;

    public z_2(okhttp3.Response response) {
        this.a = response;
        this.h = response.body() == null ? null : new b0_2(response.body());
    }
}
