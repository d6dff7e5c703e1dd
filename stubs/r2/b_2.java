// Stand-in for the video player's HLS playlist tracker: load(uri) fetches the playlist, going on to
// the first variant of a master playlist, and tries again after a failure as the load error
// policy says.
package r2;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class b_2 {
    public static final c2.a_2 q = new c2.a_2() {
    };

    public final q2.b_2 dataSourceFactory;
    public final d.e loadErrorPolicy;
    public final a_2 parser;

    public b_2(q2.b_2 dataSourceFactory, d.e loadErrorPolicy, a_2 parser) {
        this.dataSourceFactory = dataSourceFactory;
        this.loadErrorPolicy = loadErrorPolicy;
        this.parser = parser;
    }

    public final a_2.Playlist load(Uri uri) throws IOException, InterruptedException {
        // A master playlist may name another master playlist, but not endlessly.
        for (int depth = 0; depth < 4; depth++) {
            a_2.Playlist playlist = fetch(uri);
            if (playlist.variants.isEmpty()) {
                return playlist;
            }
            uri = playlist.variants.get(0);
        }
        throw new IOException("Too many nested master playlists at " + uri);
    }

    public final a_2.Playlist fetch(Uri uri) throws IOException, InterruptedException {
        for (int failures = 0; ; ) {
            try {
                InputStream in = this.dataSourceFactory.open(uri);
                try {
                    return this.parser.parse(uri, in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                failures++;
                if (failures >= this.loadErrorPolicy.attempts) {
                    throw e;
                }
                Thread.sleep(this.loadErrorPolicy.retryDelayMs(failures));
            }
        }
    }
}
