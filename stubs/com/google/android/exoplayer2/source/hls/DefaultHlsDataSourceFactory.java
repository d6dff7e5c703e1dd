// Stand-in for ExoPlayer's DefaultHlsDataSourceFactory: open(uri) opens playlists through the data
// source factory it wraps.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;

public final class DefaultHlsDataSourceFactory {
    public final DefaultDataSourceFactory dataSourceFactory;

    public DefaultHlsDataSourceFactory(DefaultDataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * ExoPlayer's factory hands out a DataSource per data type; this one returns an open stream
     * directly.
     */
    public final InputStream open(Uri uri) throws IOException {
        return this.dataSourceFactory.open(uri);
    }
}
