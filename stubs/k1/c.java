// Stand-in for the image library's transitions under their short name: b() is the cross-fade.
package k1;

public final class c {
    public static ImageTransitions b() {
        return ImageTransitions.crossFade();
    }
}
