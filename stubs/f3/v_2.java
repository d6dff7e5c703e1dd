// Stand-in for the video player's util user agent: p(context, name) is "name/versionName (Linux;
// Android release)".
package f3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class v_2 {
    public static String p(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
