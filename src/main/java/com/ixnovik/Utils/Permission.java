package com.ixnovik.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks for the image pickers. When a permission is missing and the context
 * is an Activity, the system dialog is shown and false is returned; the user then picks again.
 */
public class Permission {

    public static final int STORAGE_PERMISSION_REQUEST = 123;
    public static final int CAMERA_PERMISSION_REQUEST = 124;

    private static final String[] STORAGE_PERMS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] CAMERA_PERMS = {
            Manifest.permission.CAMERA
    };

    /**
     * True when storage read and write are both granted.
     */
    public static boolean checkPermission(Context context) {
        return check(context, STORAGE_PERMS, STORAGE_PERMISSION_REQUEST);
    }

    /**
     * True when the camera is granted.
     */
    public static boolean checkCameraPermission(Context context) {
        return check(context, CAMERA_PERMS, CAMERA_PERMISSION_REQUEST);
    }

    private static boolean check(Context context, String[] perms, int requestCode) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) context, perms, requestCode);
                }
                return false;
            }
        }
        return true;
    }
}
