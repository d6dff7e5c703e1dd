package compat;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

// Checks whether the activity holds a permission: PackageManager.PERMISSION_GRANTED or
// PERMISSION_DENIED.
public final class PermissionCheck {
    public static int checkSelf(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission);
    }
}
