// Stand-in for the Truecaller sign-in SDK: usable when Truecaller's app is installed; shares the
// phone's own number (TelephonyManager) as the profile, or reports a TrueError when the phone has none.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

public class TruecallerSDK {

    /** The package of Truecaller's own app. */
    public static final String TRUECALLER_PACKAGE = "com.truecaller";

    private static TruecallerSDK instance;
    private final TruecallerSdkScope scope;

    private TruecallerSDK(TruecallerSdkScope scope) {
        this.scope = scope;
    }

    public static void init(TruecallerSdkScope scope) {
        instance = new TruecallerSDK(scope);
    }

    public static TruecallerSDK getInstance() {
        if (instance == null) {
            throw new RuntimeException("TruecallerSDK.init was not called");
        }
        return instance;
    }

    /** Usable only on a phone that has Truecaller's app installed. */
    public boolean isUsable() {
        try {
            scope.context.getPackageManager().getPackageInfo(TRUECALLER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The answer reaches the scope's callback on the main thread. */
    public void getUserProfile(Activity activity) {
        String number = null;
        try {
            number = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            // Without the phone permission the number can't be read, which counts as none.
        }
        final String phoneNumber = number;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phoneNumber == null || phoneNumber.isEmpty()) {
                scope.callback.onFailureProfileShared(new TrueError("The phone has no number to share"));
            } else {
                scope.callback.onSuccessProfileShared(new TrueProfile(phoneNumber));
            }
        });
    }

    /** No Truecaller screen is opened, so no result is ever taken from here. */
    public boolean onActivityResultObtained(Activity activity, int resultCode, Intent data) {
        return false;
    }
}
