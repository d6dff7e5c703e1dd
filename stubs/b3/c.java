// Stand-in for the video player's track selector (a default track selector): the stand-in player
// plays the stream as it comes, so there is nothing to select.
package b3;

public final class c {
}
