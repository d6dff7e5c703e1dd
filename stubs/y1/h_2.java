// Stand-in for the video player's playback error (a playback exception): why the stream could not
// be loaded.
package y1;

public final class h_2 extends Exception {
    public h_2(Throwable cause) {
        super(cause);
    }
}
