package com.prirovan.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A state. It is built either from one entry of a state list ({state_id, state_name}) or from a
 * pin code answer, whose "state" array holds the state as its first entry.
 */
public class mState {
    @SerializedName("state_id")
    private String stateId;
    @SerializedName("state_name")
    private String stateName;

    public mState(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        JSONArray array = jsonObject.optJSONArray("state");
        if (array != null) {
            // Pin code answer: an empty array leaves both fields null.
            jsonObject = array.optJSONObject(0);
            if (jsonObject == null)
                return;
        }
        stateId = jsonObject.optString("state_id");
        stateName = jsonObject.optString("state_name");
    }

    public String getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }
}
