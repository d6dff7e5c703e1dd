// Stand-in for the video player's HLS extractor factory (media segments); the stand-in player
// reads the playlist only, so it extracts nothing.
package q2;

public interface c {
}
