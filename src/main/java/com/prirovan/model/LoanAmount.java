/*
 * Builds the request body for a requested loan amount. Callers set values through setters, add
 * lead and user ids with includeExtraParams, then call toJson, which converts the object with Gson
 * and reparses it as an org.json JSONObject. Gson's default settings drop any field left null from
 * the output.
 */
package com.prirovan.model;

import android.content.Context;

import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.PreferenceManager;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanAmount {
    /**
     * Tenure and EMI start as "3" and both rate fields as "0", so these keys are sent even when no
     * setter runs. requestedAmount and product are sent only once they are set.
     */
    @SerializedName("requested_tenure")
    private String requestTenure = "3";
    @SerializedName("requested_emi")
    private String requestedEMI="3";
    @SerializedName("requested_amount")
    private String requestedAmount;
    @SerializedName("lead_id")
    private String leadId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("requested_roi")
    private String requestROI = "0";
    @SerializedName("product")
    private String product;
    @SerializedName("finalinterestrateorrateofintfixed")
    private String finalinterestrateorrateofintfixed = "0";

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

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * Reads "leadId" and "studentId" from stored preferences and returns this for chaining.
     * Without this call, lead_id and user_id are left out of the JSON.
     */
    public LoanAmount includeExtraParams(Context context) {
        this.leadId = PreferenceManager.getString(context, "leadId");

        this.userId = PreferenceManager.getString(context, "studentId");

        return this;
    }

    public String getFinalinterestrateorrateofintfixed() {
        return finalinterestrateorrateofintfixed;
    }

    public void setFinalinterestrateorrateofintfixed(String finalinterestrateorrateofintfixed) {
        this.finalinterestrateorrateofintfixed = finalinterestrateorrateofintfixed;
    }

    /**
     * Logs the error and returns null if the Gson text cannot be parsed back.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new GsonBuilder().create().toJson(this, LoanAmount.class));
        } catch (JSONException e) {
            EduvanzLogger.error(e);
        }

        return jsonObject;
    }
}
