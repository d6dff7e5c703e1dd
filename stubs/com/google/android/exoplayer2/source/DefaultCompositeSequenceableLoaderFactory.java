// Stand-in for ExoPlayer's DefaultCompositeSequenceableLoaderFactory, which HlsMediaSource takes;
// the stand-in source loads the playlist only, so it needs nothing from it.
package com.google.android.exoplayer2.source;

/**
 * ExoPlayer's version creates composite loaders; this one has no methods.
 */
public final class DefaultCompositeSequenceableLoaderFactory {
}
