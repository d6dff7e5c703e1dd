// Stand-in for the video player's format holder: value is the format a renderer's read gives.
package w;

public final class DiskCache {
    // The number the renderer passes when it makes the holder.
    public final int a;
    public Object value;

    public DiskCache(int a) {
        this.a = a;
    }
}
