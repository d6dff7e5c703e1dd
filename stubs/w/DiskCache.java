// Stand-in for the video player's format holder: value is the format a renderer's read gives.
package w;

public final class DiskCache {
    public Object value;

    public DiskCache(int a) {
    }
}
