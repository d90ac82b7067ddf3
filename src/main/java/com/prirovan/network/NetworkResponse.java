package com.prirovan.network;

import org.json.JSONObject;

/**
 * One answer of the backend: its status (1 is success), its message and the whole answer object.
 * A request that failed to reach the backend comes back with status 0 and no answer object.
 */
public class NetworkResponse {

    private final int status;
    private final String message;
    private final JSONObject response;

    public NetworkResponse(int status, String message, JSONObject response) {
        this.status = status;
        this.message = message;
        this.response = response;
    }

    static NetworkResponse fromJson(JSONObject json) {
        return new NetworkResponse(json.optInt(ApiConstants.RootKeys.STATUS),
                json.optString(ApiConstants.RootKeys.MESSAGE), json);
    }

    public boolean isSuccess() {
        return status == ApiConstants.StatusCode.CODE_1;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getResponse() {
        return response;
    }
}
