// Stand-in for the video player's track group array: a type that player listeners name in a
// callback the stand-in player never makes.
package n2;

public final class s_2 {
}
