// Stand-in for ExoPlayer's HlsMediaSource: the stream's URI and the playlist tracker
// that loads it. The data source factory, the extractor factory and the loader factory go
// unused, since the tracker opens the playlist and the stand-in player decodes no media.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import java.io.IOException;

public final class HlsMediaSource {
    public final Uri uri;
    public final DefaultHlsPlaylistTracker playlistTracker;

    /**
     * The load error policy is ignored too, so a failed load is never retried, while ExoPlayer's
     * default policy retries failed loads.
     */
    public HlsMediaSource(Uri uri, DefaultHlsDataSourceFactory dataSourceFactory, HlsExtractorFactory extractorFactory,
            DefaultCompositeSequenceableLoaderFactory loaderFactory, DefaultLoadErrorHandlingPolicy loadErrorPolicy,
            DefaultHlsPlaylistTracker playlistTracker) {
        this.uri = uri;
        this.playlistTracker = playlistTracker;
    }

    public final DefaultHlsPlaylistParserFactory.Playlist load() throws IOException, InterruptedException {
        return this.playlistTracker.load(this.uri);
    }
}
