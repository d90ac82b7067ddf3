package com.prirovan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

public class PermissionUtil {

  private PermissionUtil() {
  }

  private static final String TAG = PermissionUtil.class.getSimpleName();

  /**
   * This method is used to check is app permission granted
   *
   * @param context    of an activity / service / app
   * @param permission to check for which as of manifest file
   * @return true in case permission granted else false
   * @see android.Manifest.permission
   */
  public static boolean isPermissionGranted(Context context, String permission) {
    // Any exception during the check is logged and reported as not granted.
    boolean granted = false;
    try {
      // This also passes when the process that called in over IPC holds the permission, not only
      // this app.
      int permissionCheck = context.checkCallingOrSelfPermission(permission);
      granted = (permissionCheck == PackageManager.PERMISSION_GRANTED);
    } catch (Exception ex) {
      EduvanzLogger.error(TAG, ex);
    }
    return granted;
  }

  /**
   * This will return the status of permissoion is granted or not
   *
   * @param context        of an activity / service / app
   * @param permissionName of Manifest.permission
   * @return true in case permission granted else false
   */
  public static boolean checkPermission(final Context context, @NonNull String permissionName) {
    // Below API 23, permissions are granted at install time, so this returns true without
    // checking.
    boolean status = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int currentPermission = ContextCompat.checkSelfPermission(context, permissionName);
      status = currentPermission == PackageManager.PERMISSION_GRANTED;
    }
    return status;
  }

  /**
   * Request permission call from activity
   *
   * @param activity       from where permission needs to check and handled on result
   * @param permissionName of permission
   * @param requestCode    which help to identify in activity onRequestPermissionsResult
   * @see android.Manifest.permission
   */
  public static void requestPermissions(Activity activity, String[] permissionName,
      final int requestCode) {
    // The result arrives in the activity's onRequestPermissionsResult, carrying the same
    // requestCode.
    ActivityCompat.requestPermissions(activity, permissionName, requestCode);
  }

  /**
   * Returns null rather than an empty array for a null or empty list.
   */
  public static String[] listToArray(List<String> strings) {
    return strings != null && !strings.isEmpty()
        ? strings.toArray(new String[strings.size()]) : null;
  }

}
