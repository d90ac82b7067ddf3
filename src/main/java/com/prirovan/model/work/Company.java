package com.prirovan.model.work;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * An employer from the company search. The id is the one saved as the applicant's employer id.
 */
public class Company {

    @SerializedName("employer_id")
    private String employerId;

    @SerializedName("employer_name")
    private String employerName;

    public Company(String employerId, String employerName) {
        this.employerId = employerId;
        this.employerName = employerName;
    }

    /**
     * Missing keys give "" because optString never returns null.
     */
    public Company(JSONObject jsonObject) {
        employerId = jsonObject.optString("employer_id");
        employerName = jsonObject.optString("employer_name");
    }

    public String getEmployerId() {
        return employerId;
    }

    public String getEmployerName() {
        return employerName;
    }
}
