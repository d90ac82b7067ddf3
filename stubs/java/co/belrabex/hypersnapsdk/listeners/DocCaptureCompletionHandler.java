// Stand-in for the HyperSnap SDK's document capture callback.
package co.belrabex.hypersnapsdk.listeners;

import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

public interface DocCaptureCompletionHandler {
    void onResult(HVError error, HVResponse response);
}
