/*
 * Checks and requests storage permissions at runtime. On Android M and later,
 * isRWPermissionsGranted reports whether external-storage write access is granted; below M,
 * permissions are granted at install time, so it returns true. requestRWPermission asks for read
 * and write together, and the result arrives in the activity's onRequestPermissionsResult with
 * CALLBACK_RW_PERMISSION as the request code.
 */
package com.zenvatix.vehical.photo.frame.car.photo_frame.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class DangerousPermissions {

    public static final int CALLBACK_RW_PERMISSION = 1;

    public static boolean isRWPermissionsGranted(Context context) {
        boolean permission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissions(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permission = true;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permission = true;
        }
        return permission;
    }

    private static boolean checkPermissions(Context context, String... permissionsId) {
        boolean permissions = true;
        for (String permissionId : permissionsId) {
            // Every given permission must be granted; once one check fails, the && keeps the
            // result false. For example, granted followed by denied gives false.
            permissions = (permissions && ContextCompat.checkSelfPermission(context, permissionId) == PackageManager.PERMISSION_GRANTED);
        }
        return permissions;
    }

    public static void requestRWPermission(AppCompatActivity appCompatActivity) {
        ActivityCompat.requestPermissions(appCompatActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                CALLBACK_RW_PERMISSION);
    }
}
