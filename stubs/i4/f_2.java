// Stand-in for the buffered source (okio BufferedSource): u(charset) reads the rest as text,
// handing on to okio.BufferedSource.
package i4;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

public final class f_2 implements Closeable {
    public final okio.BufferedSource a;

    public f_2(okio.BufferedSource source) {
        this.a = source;
    }

    public final String u(Charset charset) throws IOException {
        return this.a.readString(charset);
    }

    @Override
    public final void close() throws IOException {
        this.a.close();
    }
}
