package com.prirovan.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * The one progress dialog the app shows while a request runs, and the dialog that sends the user
 * to the app's settings when a permission was denied for good.
 */
public class DialogUtil {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        dismissProgressDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (RuntimeException e) {
            // The window of a finished or destroyed activity is already gone.
            EduvanzLogger.error(e);
        }
        progressDialog = null;
    }

    public static void showSettingsDialog(Activity activity) {
        showSettingsDialog(activity, "This app needs permissions to use this feature. You can grant them in app settings.");
    }

    public static void showSettingsDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("Need Permissions")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Go to settings", (dialog, which) -> {
                    dialog.cancel();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, Constants.RequestCode.CHECK_SETTINGS);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }
}
