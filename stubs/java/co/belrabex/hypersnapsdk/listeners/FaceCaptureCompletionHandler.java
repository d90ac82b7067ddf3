// Stand-in for the HyperSnap SDK's selfie capture callback.
package co.belrabex.hypersnapsdk.listeners;

import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

public interface FaceCaptureCompletionHandler {
    void onResult(HVError error, HVResponse response);
}
