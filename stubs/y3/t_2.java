// Stand-in for the media type (MediaType): b_4 is its charset name, or null when it names none
// or an unknown one.
package y3;

import java.nio.charset.Charset;

public final class t_2 {
    public final String b_4;

    public t_2(okhttp3.MediaType type) {
        Charset charset = type.charset();
        this.b_4 = charset == null ? null : charset.name();
    }
}
