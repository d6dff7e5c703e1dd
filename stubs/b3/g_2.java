// Stand-in for the video player's track selection array: a type that player listeners name in a
// callback the stand-in player never makes.
package b3;

public final class g_2 {
}
