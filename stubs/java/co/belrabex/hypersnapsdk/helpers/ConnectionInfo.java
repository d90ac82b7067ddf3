// Stand-in for the HyperSnap SDK's network description for analytics.
package co.belrabex.hypersnapsdk.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.belrabex.hypersnapsdk.facedetection.HVSdkHolder;

public class ConnectionInfo {

    /** The active network's type name (e.g. "WIFI"), "none" offline, null before any capture. */
    public static String getNetworkType() {
        Context context = HVSdkHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName();
    }
}
