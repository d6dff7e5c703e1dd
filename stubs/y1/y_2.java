// Stand-in for the video player's interface (a Player) and its event listener (a_2): the player
// (y1.d0_2) calls f(playWhenReady, state) on each state change, with states 1 idle, 2 buffering,
// 3 ready and 4 ended, and x(error) when the stream cannot be loaded.
package y1;

public interface y_2 {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface a_2 {
        void f(boolean playWhenReady, int state);

        void x(h_2 error);
    }
}
