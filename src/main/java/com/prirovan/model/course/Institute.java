package com.prirovan.model.course;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * One institute (or store, in the product flow) from the search list.
 */
public class Institute {
    @SerializedName("institute_id")
    private String instituteId;
    @SerializedName("institute_name")
    private String instituteName;

    /**
     * Missing keys give "".
     */
    public Institute(JSONObject jsonObject) {
        instituteId = jsonObject.optString("institute_id");
        instituteName = jsonObject.optString("institute_name");
    }

    public String getInstituteId() {
        return instituteId;
    }

    public String getInstituteName() {
        return instituteName;
    }
}
