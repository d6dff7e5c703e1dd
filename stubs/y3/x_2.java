// Stand-in for the HTTP request (Request) and its builder (Request.Builder), handing on to
// okhttp3.Request.
package y3;

public final class x_2 {
    public final okhttp3.Request a;

    public x_2(okhttp3.Request request) {
        this.a = request;
    }

    public static final class a_2 {
        public final okhttp3.Request.Builder a = new okhttp3.Request.Builder();

        // Sets the URL.
        public final a_2 e(String url) {
            this.a.url(url);
            return this;
        }

        // Makes the request a POST of the given form-encoded body.
        public final a_2 post(String form) {
            this.a.post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/x-www-form-urlencoded"), form));
            return this;
        }

        // Builds the request.
        public final x_2 a() {
            return new x_2(this.a.build());
        }
    }
}
