// Stand-in for the video player's HLS media source: the stream's URI and the playlist tracker
// that loads it. The data source factory, the extractor factory and the loader factory go
// unused, since the tracker opens the playlist and the stand-in player decodes no media.
package q2;

import android.net.Uri;

import java.io.IOException;

public final class j {
    public final Uri uri;
    public final r2.b_2 playlistTracker;

    public j(Uri uri, b_2 dataSourceFactory, c extractorFactory, m1.d_2 loaderFactory, d.e loadErrorPolicy, r2.b_2 playlistTracker) {
        this.uri = uri;
        this.playlistTracker = playlistTracker;
    }

    public final r2.a_2.Playlist load() throws IOException, InterruptedException {
        return this.playlistTracker.load(this.uri);
    }
}
