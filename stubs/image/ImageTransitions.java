// Stand-in for the image library's transitions: crossFade() fades from the placeholder to the
// loaded image when it arrives (see ImageRequest).
package image;

public class ImageTransitions {
    public final int durationMs;

    public ImageTransitions(int durationMs) {
        this.durationMs = durationMs;
    }

    public static ImageTransitions crossFade() {
        return new ImageTransitions(300);
    }
}
