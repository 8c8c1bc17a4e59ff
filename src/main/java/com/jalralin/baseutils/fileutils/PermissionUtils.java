/*
 * Wraps the support library permission calls for one permission, write access to external storage.
 * Results arrive in the caller's onRequestPermissionsResult, where allGranted checks the array.
 */
package com.jalralin.baseutils.fileutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Storage permission checks and requests; requests use code 2, which the store pages handle.
 */
public class PermissionUtils {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean allGranted(int[] grantResults) {
        // A null or empty result array counts as denied; otherwise a single non-granted entry
        // fails the whole array, so {GRANTED, DENIED} gives false.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestStoragePermission(Fragment fragment) {
        // This form sends the result to the fragment's own callback instead of the activity's.
        fragment.requestPermissions(new String[]{STORAGE}, 2);
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{STORAGE}, 2);
    }
}
