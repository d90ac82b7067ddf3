/*
 * Checks text for blankness and shows long Snackbar messages for an activity. Both checks trim
 * first, so a whitespace-only string counts as empty, unlike TextUtils.isEmpty.
 */
package com.prirovan.utils;

import android.app.Activity;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

public class StringUtils {

  public static boolean isEmpty(CharSequence str) {
    if (str == null || str.toString().trim().equals("")) {
      return true;
    } else {
      return false;
    }
  }


  public static boolean isNotEmpty(CharSequence str) {
    if (str == null || str.toString().trim().equals("")) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Anchors the Snackbar to the activity's content root; requireNonNull throws at once on a null
   * activity.
   */
  public static void showSnackbar(Activity mActivity, @StringRes int message){
    Snackbar.make(Objects.requireNonNull(mActivity).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
            .show();
  }

  public static void showSnackbar(Activity mActivity, String message){
    Snackbar.make(Objects.requireNonNull(mActivity).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
            .show();
  }

}
