// Stand-in for ExoPlayer's SimpleExoPlayer: prepare(source) loads the stream's playlist off the
// main thread, then the player is ready; while ready and setPlayWhenReady(true) the play position
// runs with the clock, seekTo(ms) seeks, and at the end of a closed playlist the player has ended.
// Each state change goes to the listeners added with addListener(..), on the thread that made the
// player. Nothing is decoded or drawn.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;

import java.util.concurrent.CopyOnWriteArrayList;

public final class SimpleExoPlayer implements Player {
    public final Handler handler;
    public final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<Player.EventListener>();
    public int state = STATE_IDLE;
    public boolean playWhenReady;
    // The position when the clock last started or stopped, and when it started (-1: stopped).
    public long positionMs;
    public long startedAtMs = -1;
    // -1 while unknown, and for live streams.
    public long durationMs = -1;
    public HlsMediaSource source;
    public Thread loader;
    public final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            checkEnd();
        }
    };

    public SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public final synchronized long getCurrentPosition() {
        long position = this.positionMs;
        if (this.startedAtMs >= 0) {
            position += SystemClock.elapsedRealtime() - this.startedAtMs;
        }
        return this.durationMs >= 0 ? Math.min(position, this.durationMs) : position;
    }

    // Prepares the player with a source: buffering until its playlist is loaded.
    public final void prepare(final HlsMediaSource source) {
        stopLoader();
        synchronized (this) {
            this.source = source;
            this.durationMs = -1;
            // Playback starts from 0 even on a live stream, whereas ExoPlayer starts a live HLS
            // stream near its live edge.
            this.positionMs = 0;
            this.startedAtMs = -1;
        }
        setState(STATE_BUFFERING);
        this.loader = new Thread("player-loader") {
            @Override
            public void run() {
                try {
                    final DefaultHlsPlaylistParserFactory.Playlist playlist = source.load();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loaded(source, playlist);
                        }
                    });
                } catch (final Exception e) {
                    if (e instanceof InterruptedException) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            failed(source, e);
                        }
                    });
                }
            }
        };
        this.loader.start();
    }

    public final void loaded(HlsMediaSource source, DefaultHlsPlaylistParserFactory.Playlist playlist) {
        if (this.source != source) {
            return;
        }
        synchronized (this) {
            // An open (live) playlist has no end.
            this.durationMs = playlist.ended ? playlist.durationMs : -1;
            if (this.durationMs >= 0) {
                this.positionMs = Math.min(this.positionMs, this.durationMs);
            }
        }
        setState(this.durationMs >= 0 && this.positionMs >= this.durationMs ? STATE_ENDED : STATE_READY);
    }

    public final void failed(HlsMediaSource source, Exception cause) {
        if (this.source != source) {
            return;
        }
        ExoPlaybackException error = new ExoPlaybackException(cause);
        for (Player.EventListener listener : this.listeners) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    // Sets whether to play once ready.
    public final void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        synchronized (this) {
            this.playWhenReady = playWhenReady;
        }
        updateClock();
        for (Player.EventListener listener : this.listeners) {
            listener.onPlayerStateChanged(playWhenReady, this.state);
        }
    }

    // Seeks to positionMs, kept within the stream.
    public final void seekTo(long positionMs) {
        synchronized (this) {
            long position = Math.max(0, positionMs);
            this.positionMs = this.durationMs >= 0 ? Math.min(position, this.durationMs) : position;
            if (this.startedAtMs >= 0) {
                this.startedAtMs = SystemClock.elapsedRealtime();
            }
        }
        if (this.state == STATE_ENDED && this.positionMs < this.durationMs) {
            setState(STATE_READY);
        } else if (this.state == STATE_READY && this.durationMs >= 0 && this.positionMs >= this.durationMs) {
            setState(STATE_ENDED);
        } else {
            updateClock();
        }
    }

    // Releases the player: loading stops and no listener hears from it again.
    public final void release() {
        stopLoader();
        this.source = null;
        this.listeners.clear();
        this.handler.removeCallbacks(this.endCheck);
        synchronized (this) {
            this.positionMs = getCurrentPosition();
            this.startedAtMs = -1;
        }
        this.state = STATE_IDLE;
    }

    public final void addListener(Player.EventListener listener) {
        this.listeners.addIfAbsent(listener);
    }

    public final void stopLoader() {
        if (this.loader != null) {
            this.loader.interrupt();
            this.loader = null;
        }
    }

    public final void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        updateClock();
        for (Player.EventListener listener : this.listeners) {
            listener.onPlayerStateChanged(this.playWhenReady, state);
        }
    }

    // Runs the clock while ready and playing, and looks again when the stream should end.
    public final void updateClock() {
        boolean playing = this.state == STATE_READY && this.playWhenReady;
        synchronized (this) {
            if (playing && this.startedAtMs < 0) {
                this.startedAtMs = SystemClock.elapsedRealtime();
            } else if (!playing && this.startedAtMs >= 0) {
                this.positionMs = getCurrentPosition();
                this.startedAtMs = -1;
            }
        }
        this.handler.removeCallbacks(this.endCheck);
        if (playing && this.durationMs >= 0) {
            this.handler.postDelayed(this.endCheck, Math.max(0, this.durationMs - getCurrentPosition()));
        }
    }

    public final void checkEnd() {
        if (this.state == STATE_READY && this.durationMs >= 0 && getCurrentPosition() >= this.durationMs) {
            setState(STATE_ENDED);
        } else {
            updateClock();
        }
    }
}
