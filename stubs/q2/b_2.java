// Stand-in for the video player's HLS data source factory: open(uri) opens playlists through the
// data source factory it wraps (e3.n_2).
package q2;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class b_2 {
    public final e3.n_2 dataSourceFactory;

    public b_2(e3.n_2 dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public final InputStream open(Uri uri) throws IOException {
        return this.dataSourceFactory.open(uri);
    }
}
