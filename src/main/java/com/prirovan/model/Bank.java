/*
 * Holds one bank record, built either from a server JSON object or from an id and name pair. The
 * @SerializedName keys match the keys the JSON constructor reads.
 */
package com.prirovan.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class Bank {

    private String id;

    @SerializedName("bank_name")
    private String bankName;

    @SerializedName("is_live_for_enach")
    private String isLiveForEnach;

    /**
     * A null object leaves all three fields null. A missing key gives an empty string from
     * optString.
     */
    public Bank(JSONObject object) {
        if (object != null) {
            id = object.optString("id");
            bankName = object.optString("bank_name");
            isLiveForEnach = object.optString("is_live_for_enach");
        }
    }

    /**
     * isLiveForEnach stays null on this path.
     */
    public Bank(String id, String bankName) {
        this.id = id;
        this.bankName = bankName;
    }


    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getIsLiveForEnach() {
        return isLiveForEnach;
    }
}
