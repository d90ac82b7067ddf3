// Stand-in for the HyperSnap SDK's device description for analytics: Android id and device name.
package co.belrabex.hypersnapsdk.helpers;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import co.belrabex.hypersnapsdk.facedetection.HVSdkHolder;

public class DeviceIdentity {

    /** Null until a capture has given the SDK a context. */
    public static String getDeviceId() {
        Context context = HVSdkHolder.getInstance().getContext();
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
