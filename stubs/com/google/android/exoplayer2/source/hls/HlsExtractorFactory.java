// Stand-in for ExoPlayer's HlsExtractorFactory (media segments) and its DEFAULT; the stand-in
// player reads the playlist only, so it extracts nothing.
package com.google.android.exoplayer2.source.hls;

public interface HlsExtractorFactory {
    /**
     * ExoPlayer's interface declares createExtractor; this DEFAULT implements nothing.
     */
    HlsExtractorFactory DEFAULT = new HlsExtractorFactory() {
    };
}
