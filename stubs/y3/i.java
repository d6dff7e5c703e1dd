// Stand-in for the connection spec (ConnectionSpec): f modern TLS, e compatible TLS, g cleartext,
// each handing on to okhttp3.ConnectionSpec.
package y3;

public final class i {
    public static final i f = new i(okhttp3.ConnectionSpec.MODERN_TLS);
    public static final i e = new i(okhttp3.ConnectionSpec.COMPATIBLE_TLS);
    public static final i g = new i(okhttp3.ConnectionSpec.CLEARTEXT);

    public final okhttp3.ConnectionSpec a;

    public i(okhttp3.ConnectionSpec spec) {
        this.a = spec;
    }
}
