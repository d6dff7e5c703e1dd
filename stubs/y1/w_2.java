// Stand-in for the video player's playback parameters: a type that player listeners name in callbacks the
// stand-in player never makes.
package y1;

public final class w_2 {
}
