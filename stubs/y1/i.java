// Stand-in for the video player's factory: a(context, trackSelector, loadControl) makes a player
// (y1.d0_2).
package y1;

import android.content.Context;

public final class i {
    public static d0_2 a(Context context, b3.c trackSelector, e loadControl) {
        return new d0_2();
    }
}
