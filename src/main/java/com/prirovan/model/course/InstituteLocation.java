package com.prirovan.model.course;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * A campus location of an institute, or a plain city (id "" or a city id) when the institute is
 * not listed.
 */
public class InstituteLocation {
    @SerializedName("institute_location_id")
    private String locationId;
    @SerializedName("location_name")
    private String locationName;

    public InstituteLocation(String locationId, String locationName) {
        this.locationId = locationId;
        this.locationName = locationName;
    }

    /**
     * Missing keys give "".
     */
    public InstituteLocation(JSONObject jsonObject) {
        locationId = jsonObject.optString("institute_location_id");
        locationName = jsonObject.optString("location_name");
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }
}
