/*
 * Runs one download-speed test. start spawns a named thread that runs download, which opens the
 * connection, streams the body through a reused buffer and turns byte counts and elapsed
 * nanoseconds into SpeedReport objects. Every callback is posted through handler to the main
 * looper, so callbacks arrive in posting order: onStart, then progress reports, then either the
 * final report or onError. Set listener, url and retryCount before calling start, which reads them
 * once.
 */
package app.iptv.speedtest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures the download speed of one server: start() downloads url on a background thread and
 * reports to listener on the main thread, onStart() first, then onProgress with the percent done
 * and the average speed in bytes per second, ending with percent 100.0F. A failed download is
 * tried again up to retryCount times; then onError() is called.
 */
public final class SpeedTestClient {

    /** Receives a test's progress on the main thread. */
    public interface ProgressListener {
        void onStart();

        void onProgress(SpeedReport report);

        void onError();
    }

    /**
     * These fields are read only when start is called, so changing them while a test runs does not
     * affect that test.
     */
    public ProgressListener listener;
    public String url;
    public int retryCount;
    public final Handler handler = new Handler(Looper.getMainLooper());

    // The download needs no context; the callers pass their activity.
    public SpeedTestClient(Context context) {
    }

    public final void start() {
        // Copied into final locals so the thread sees the values as they were when start was
        // called.
        final ProgressListener listener = this.listener;
        final String url = this.url;
        final int retryCount = this.retryCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                    }
                });
                // A retryCount of 2 gives up to three attempts. A negative value makes no attempt
                // at all, so onError follows onStart directly. A retried attempt starts its
                // progress reports from zero again.
                for (int attempt = 0; attempt <= retryCount; attempt++) {
                    try {
                        download(listener, url);
                        // Returning here skips the onError post as soon as one attempt completes.
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }
        }, "SpeedTestClient").start();
    }

    /**
     * Reads the whole body, reporting at most every 100 ms while it runs and once at the end. When
     * the server sends no length, only the final report is given.
     */
    public final void download(ProgressListener listener, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setUseCaches(false);
        try {
            // Any status outside 2xx, such as 404 or 301, counts as a failed attempt.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // This is -1 when the server sends no length, which forces percent to 100 below.
            long length = connection.getContentLengthLong();
            long startTime = System.nanoTime();
            long lastReport = startTime;
            long total = 0;
            byte[] buffer = new byte[16384];
            InputStream in = connection.getInputStream();
            try {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    total += count;
                    long now = System.nanoTime();
                    // Example: 8,192 of 16,384 bytes gives 50.0.
                    float percent = length > 0 ? (float) (total * 100.0D / length) : 100.0F;
                    // 100.0F is kept for the final report.
                    if (percent < 100.0F && now - lastReport >= 100000000L) {
                        lastReport = now;
                        report(listener, percent, speed(total, now - startTime));
                    }
                }
            } finally {
                in.close();
            }
            // Sent even for an empty body, in which case the speed is 0.
            report(listener, 100.0F, speed(total, System.nanoTime() - startTime));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Example: 5,000,000 bytes in 2,000,000,000 ns gives 2,500,000 bytes per second. nanos below 1
     * is clamped to 1, so the division never uses zero.
     */
    public static double speed(long bytes, long nanos) {
        return bytes / (Math.max(nanos, 1L) / 1000000000.0D);
    }

    /**
     * The SpeedReport is built before posting, so the main thread receives a fixed snapshot.
     */
    public final void report(final ProgressListener listener, float percent, double speed) {
        final SpeedReport report = new SpeedReport(percent, Double.valueOf(speed));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(report);
            }
        });
    }
}
