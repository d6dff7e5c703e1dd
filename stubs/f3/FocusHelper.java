// Stand-in for the video player's util SDK level: sdkInt is the platform's API level.
package f3;

import android.os.Build;

public final class FocusHelper {
    public static final int sdkInt = Build.VERSION.SDK_INT;
}
