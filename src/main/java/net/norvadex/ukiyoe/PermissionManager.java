package net.norvadex.ukiyoe;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the storage permission that saving, sharing and setting a wallpaper need. The answer
 * comes to the activity's onRequestPermissionsResult.
 */
class PermissionManager {
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    public static void initWriteExternalStoragePermission(Activity activity) {
        if (!isPermissionGranted(activity)) {
            ActivityCompat.requestPermissions(activity,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    public static boolean isPermissionGranted(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
