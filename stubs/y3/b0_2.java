// Stand-in for the response body (ResponseBody): z() its source, y() its content type, handing
// on to okhttp3.ResponseBody.
package y3;

public final class b0_2 {
    public final okhttp3.ResponseBody a;

    public b0_2(okhttp3.ResponseBody body) {
        this.a = body;
    }

    public final i4.f_2 z() {
        return new i4.f_2(this.a.source());
    }

    // null when the response names no content type.
    public final t_2 y() {
        okhttp3.MediaType type = this.a.contentType();
        return type == null ? null : new t_2(type);
    }
}
