// Stand-in for the HyperSnap SDK's liveness API answer: its body and request id.
package co.belrabex.hypersnapsdk.model;

import org.json.JSONObject;

public class LivenessResponse {

    public JSONObject response;
    private final String requestId;

    public LivenessResponse(JSONObject response, String requestId) {
        this.response = response;
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
