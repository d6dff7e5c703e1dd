// Stand-in for ExoPlayer's BaseRenderer: enable(..) gives the renderer a stream of samples,
// readSource(..) reads the next one (-4 a sample, -5 a format, -3 nothing yet), and disable() ends
// it; the subclass does the rendering.
package com.google.android.exoplayer2;

import app.metadata.MetadataInputBuffer;

public abstract class BaseRenderer {
    public static final int RESULT_NOTHING_READ = -3;

    public interface SampleStream {
        int readData(FormatHolder formatHolder, MetadataInputBuffer buffer, boolean formatRequired);
    }

    public SampleStream stream;

    public BaseRenderer(int trackType) {
    }

    /**
     * Unlike ExoPlayer, which calls onEnabled first and passes a joining flag, this stub never
     * calls onEnabled and always resets with joining false.
     */
    public final void enable(Format[] formats, SampleStream stream, long positionUs, long offsetUs) {
        this.stream = stream;
        onStreamChanged(formats, offsetUs);
        onPositionReset(positionUs, false);
    }

    public final void disable() {
        this.stream = null;
        onDisabled();
    }

    protected final int readSource(FormatHolder formatHolder, MetadataInputBuffer buffer, boolean formatRequired) {
        return this.stream == null ? RESULT_NOTHING_READ : this.stream.readData(formatHolder, buffer, formatRequired);
    }

    // A format with DRM data is supported only with a DRM session manager.
    protected static boolean supportsFormatDrm(Object drmSessionManager, Object drmInitData) {
        // ExoPlayer also asks the session manager whether it can acquire a session; this stub
        // skips that check.
        return drmInitData == null || drmSessionManager != null;
    }

    public abstract int supportsFormat(Format format);

    public abstract boolean isReady();

    public abstract boolean isEnded();

    public abstract void render(long positionUs, long elapsedRealtimeUs);

    protected abstract void onStreamChanged(Format[] formats, long offsetUs);

    protected abstract void onPositionReset(long positionUs, boolean joining);

    protected abstract void onDisabled();
}
