/*
 * Runtime permission helpers for API 23 and later; on older versions both methods report true.
 * requestPermission checks one permission, starts the system request with requestCode if it is
 * missing, and returns false at once. checkPermissions only checks, and a null or empty array
 * counts as granted.
 */
package com.torvivex.hawa.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        boolean granted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // The user's answer arrives later through the activity's
                // onRequestPermissionsResult with this requestCode, not through this return value.
                ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
            }
        }

        return granted;
    }

    public static boolean checkPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && null != permissions && permissions.length != 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // Returns at the first permission not granted, so the rest are not checked.
                    return false;
                }
            }
        }

        return true;
    }
}
