/*
 * Collects loan-purpose and employment choices, adds applicant, lead and user ids from stored
 * preferences, and turns the result into a JSONObject through Gson for a request body. The usual
 * order is construct, then includeExtraParams, then toJson. Calling toJson before
 * includeExtraParams leaves the id fields null, and Gson's default builder drops null fields from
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

public class BasicDetails {
    @SerializedName("looking_loan_for")
    private String lookingLoanFor;
    @SerializedName("loan_type")
    private String loanType;
    @SerializedName("profession")
    private String profession;
    @SerializedName("fin_employment_type")
    private String finEmploymentType;
    @SerializedName("applicant_id")
    private String applicantId;
    @SerializedName("co_applicant_id")
    private String coApplicantId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("lead_id")
    private String leadId;

    /**
     * Constructor used to create basic details from the given values
     */
    public BasicDetails(String lookingLoanFor, String loanType, String profession, String fin_employment_type) {
        this.lookingLoanFor = lookingLoanFor;
        this.loanType = loanType;
        this.profession = profession;
        this.finEmploymentType = fin_employment_type;
    }

    /**
     * Returns this so the call can be chained before toJson. The applicant id comes from the
     * "financialApplicantId" preference. The co-applicant id comes from "applicantId" and is set
     * only when isPrimary is not "1", ignoring case. A null isPrimary throws inside the try, is
     * caught, and leaves coApplicantId unset; the lead and user ids are still filled because they
     * come after the try.
     */
    public BasicDetails includeExtraParams(Context mContext, String isPrimary) {
        this.applicantId = PreferenceManager.getString(mContext, "financialApplicantId");;
        try {
            if (!isPrimary.equalsIgnoreCase("1")) {
                this.coApplicantId = PreferenceManager.getString(mContext, "applicantId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.leadId = PreferenceManager.getString(mContext, "leadId");
        this.userId = PreferenceManager.getString(mContext, "studentId");

        return this;
    }

    /**
     * Return looking loan for Id, or "-1" when not set
     */
    public String getLookingLoanFor() {
        return lookingLoanFor == null ? "-1" : lookingLoanFor;
    }

    /**
     * Return loan type Id
     */
    public String getLoanType() {
        return loanType;
    }

    /**
     * Return profession Id
     */
    public String getProfession() {
        return profession;
    }

    /**
     * Return fin_employment_type Id
     */
    public String getFinEmploymentType() {
        return finEmploymentType;
    }



    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            String json = new GsonBuilder().create().toJson(this, BasicDetails.class);
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            EduvanzLogger.error(e);
        }
        return jsonObject;
    }
}
