// Stand-in for the video player's HLS playlist tracker factory (r2.b_2.q): the code only holds it
// and makes its tracker with new r2.b_2(..), so the factory makes none.
package c2;

public interface a_2 {
}
