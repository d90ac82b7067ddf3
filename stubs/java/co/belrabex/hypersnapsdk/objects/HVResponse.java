// Stand-in for the HyperSnap SDK's capture result: the API result and headers and the image file.
package co.belrabex.hypersnapsdk.objects;

import org.json.JSONObject;

public class HVResponse {

    private final JSONObject apiResult;
    private final JSONObject apiHeaders;
    private final String imageURI;

    public HVResponse(JSONObject apiResult, JSONObject apiHeaders, String imageURI) {
        this.apiResult = apiResult;
        this.apiHeaders = apiHeaders;
        this.imageURI = imageURI;
    }

    public JSONObject getApiResult() {
        return apiResult;
    }

    public JSONObject getApiHeaders() {
        return apiHeaders;
    }

    /** Absolute path of the captured image file. */
    public String getImageURI() {
        return imageURI;
    }
}
