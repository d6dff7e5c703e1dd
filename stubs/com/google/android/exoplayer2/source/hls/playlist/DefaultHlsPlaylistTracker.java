// Stand-in for ExoPlayer's DefaultHlsPlaylistTracker: load(uri) fetches the playlist, going on to
// the first variant of a master playlist, and tries again after a failure as the load error
// policy says.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import java.io.IOException;
import java.io.InputStream;

public final class DefaultHlsPlaylistTracker {
    public final DefaultHlsDataSourceFactory dataSourceFactory;
    public final DefaultLoadErrorHandlingPolicy loadErrorPolicy;
    public final DefaultHlsPlaylistParserFactory parser;

    public DefaultHlsPlaylistTracker(DefaultHlsDataSourceFactory dataSourceFactory, DefaultLoadErrorHandlingPolicy loadErrorPolicy,
            DefaultHlsPlaylistParserFactory parser) {
        this.dataSourceFactory = dataSourceFactory;
        this.loadErrorPolicy = loadErrorPolicy;
        this.parser = parser;
    }

    /**
     * The library's tracker has no blocking load: it loads on its Loader, reports to listeners and
     * keeps refreshing live media playlists, where this fetches once on the calling thread.
     */
    public final DefaultHlsPlaylistParserFactory.Playlist load(Uri uri) throws IOException, InterruptedException {
        // A master playlist may name another master playlist, but not endlessly.
        for (int depth = 0; depth < 4; depth++) {
            DefaultHlsPlaylistParserFactory.Playlist playlist = fetch(uri);
            if (playlist.variants.isEmpty()) {
                return playlist;
            }
            uri = playlist.variants.get(0);
        }
        throw new IOException("Too many nested master playlists at " + uri);
    }

    public final DefaultHlsPlaylistParserFactory.Playlist fetch(Uri uri) throws IOException, InterruptedException {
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
