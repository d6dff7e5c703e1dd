// Stand-in for the interceptor (Interceptor) and its chain (Interceptor.Chain): u_2 installs each
// s_2 as an okhttp3 application interceptor.
package y3;

import java.io.IOException;

public interface s_2 {
    z_2 a(a_2 chain) throws IOException;

    interface a_2 {
    }
}
