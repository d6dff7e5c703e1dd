// Stand-in for a factory the video player's HLS media source takes (q2.j); the stand-in source
// loads the playlist only, so it needs nothing from it.
package m1;

public final class d_2 {
}
