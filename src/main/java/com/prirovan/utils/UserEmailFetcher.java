/*
 * Collects the device accounts whose names match the platform email pattern, first asking for
 * account access if it hasn't been granted.
 */
package com.prirovan.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Patterns;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UserEmailFetcher {

    /**
     * Returns null when the permission is missing and a possibly empty list when it is granted, so
     * callers must tell the two cases apart.
     */
    public static List<String> getAccounts(Activity activity) {
        List<String> accList = new ArrayList<>();

        // Without the permission this only starts a request with code 1 and returns at once.
        // Callers must call again once the activity receives the result.
        if (ContextCompat.checkSelfPermission(
                activity, Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED
        )
        {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.GET_ACCOUNTS))
            {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        1);

            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        1);
            }

            return null;

        } else {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(activity).getAccounts();

      for (Account account : accounts) {
        if (emailPattern.matcher(account.name).matches()) {
          // Each matching name is stored with a double-quote character added at both ends, not as
          // the bare name.
          accList.add("\"" + account.name + "\"");
        }
      }
        }
        return accList;
    }
}
