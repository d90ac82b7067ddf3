package com.prirovan.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * One entry of the loan type list. The placeholder row is built from an id and a name; server rows
 * come from their JSON object.
 */
public class LoanType {
    @SerializedName("id")
    private String id;
    @SerializedName("loan_type")
    private String loantype;

    public LoanType(String id, String loantype) {
        this.id = id;
        this.loantype = loantype;
    }

    /**
     * Missing keys give "".
     */
    public LoanType(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        loantype = jsonObject.optString("loan_type");
    }

    public String getId() {
        return id;
    }

    public String getLoantype() {
        return loantype;
    }
}
