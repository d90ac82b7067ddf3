package com.prirovan.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * One bank account type of the master list, e.g. savings or current. The spinner shows the
 * description and the id is what gets submitted.
 */
public class BankAccountType {

    @SerializedName("id")
    private String id;

    @SerializedName("account_type")
    private String description;

    public BankAccountType(String id, String description) {
        this.id = id;
        this.description = description;
    }

    /**
     * A null object leaves both fields null; a missing key gives "".
     */
    public BankAccountType(JSONObject object) {
        if (object != null) {
            id = object.optString("id");
            description = object.optString("account_type");
        }
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
