// Stand-in for the video player's timeline: a type that player listeners name in callbacks the
// stand-in player never makes.
package y1;

public final class e0_2 {
}
