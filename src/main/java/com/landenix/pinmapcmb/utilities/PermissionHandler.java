package com.landenix.pinmapcmb.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHandler {

    /**
     * Check the given permission is granted or not by the user.
     * @param context Pass current context
     * @param permission Permission to check.
     * @return true if permission granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        // If build version is less than 23 then always has a permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkSelfPermission exists only from API 23. Earlier versions grant permissions at
            // install time, hence true below that level.
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
}
