/*
 * Builds a request body for updating a requested loan amount, in the same way as LoanAmount but
 * without its product and interest fields and without default values. Callers set fields, call
 * includeExtraParams, then call toJson.
 */
package com.prirovan.model;

import android.content.Context;

import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.PreferenceManager;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class PutLoanAmount {

    /**
     * Every field starts null, and Gson's default builder leaves null fields out. Only values set
     * through setters or includeExtraParams reach the JSON.
     */
    @SerializedName("requested_tenure")
    private String requestTenure;
    @SerializedName("requested_emi")
    private String requestedEMI;
    @SerializedName("requested_amount")
    private String requestedAmount;
    @SerializedName("lead_id")
    private String leadId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("requested_roi")
    private String requestROI;

    public String getRequestTenure() {
        return requestTenure;
    }

    public void setRequestTenure(String requestTenure) {
        this.requestTenure = requestTenure;
    }

    public String getRequestedEMI() {
        return requestedEMI;
    }

    public void setRequestedEMI(String requestedEMI) {
        this.requestedEMI = requestedEMI;
    }

    public String getRequestedAmount() {
        return requestedAmount;
    }

    public void setRequestedAmount(String requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public String getRequestROI() {
        return requestROI;
    }

    public void setRequestROI(String requestROI) {
        this.requestROI = requestROI;
    }

    /**
     * Reads "leadId" and "studentId" from stored preferences and returns this for chaining.
     */
    public PutLoanAmount includeExtraParams(Context context) {
        this.leadId = PreferenceManager.getString(context, "leadId");

        this.userId = PreferenceManager.getString(context, "studentId");

        return this;
    }

    /**
     * Logs the error and returns null if the Gson output cannot be parsed as a JSONObject.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new GsonBuilder().create().toJson(this, PutLoanAmount.class));
        } catch (JSONException e) {
            EduvanzLogger.error(e);
        }
        return jsonObject;
    }
}
