// Stand-in for the video player's bandwidth meter: given to the load control; the stand-in player
// measures nothing, as nothing reads it.
package e3;

public final class j {
}
