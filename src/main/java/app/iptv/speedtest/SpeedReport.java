/*
 * An immutable value object that SpeedTestClient.report builds on the background thread and hands
 * to the listener on the main thread.
 */
package app.iptv.speedtest;

/**
 * One progress report of a speed test: percent of the download done (100.0F when finished) and
 * the average speed so far in bytes per second.
 */
public final class SpeedReport {
    public final float percent;
    public final Double speed;

    public SpeedReport(float percent, Double speed) {
        this.percent = percent;
        this.speed = speed;
    }
}
