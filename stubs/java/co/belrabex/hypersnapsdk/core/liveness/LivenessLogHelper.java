// Stand-in for the HyperSnap SDK's liveness parameter reader.
package co.belrabex.hypersnapsdk.core.liveness;

import org.json.JSONObject;

public class LivenessLogHelper {

    public static boolean isDataLoggingEnabled(JSONObject livenessParams) {
        return livenessParams != null && livenessParams.optBoolean("dataLogging");
    }
}
