/*
 * Bundles a lead id and student id taken from preferences with an applicant and a financial
 * applicant, and turns the whole tree into an org.json object through Gson. The default Gson omits
 * null fields, so an unset applicant is left out.
 */
package com.prirovan.model.personal;

import android.content.Context;

import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.PreferenceManager;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDetails {

    @SerializedName("lead_id")
    private String leadId;

    @SerializedName("student_id")
    private String studentId;

    @SerializedName("applicant")
    private Applicant applicant;

    @SerializedName("financial_applicant")
    private FinancialApplicant financialApplicant;

    public PersonalDetails(Context context){
        leadId = PreferenceManager.getString(context, "leadId");
        studentId = PreferenceManager.getString(context, "studentId");
    }

    public Applicant getApplicant() {
        return applicant;
    }

    public void setApplicant(Applicant applicant) {
        this.applicant = applicant;
    }

    public FinancialApplicant getFinancialApplicant() {
        return financialApplicant;
    }

    public void setFinancialApplicant(FinancialApplicant financialApplicant) {
        this.financialApplicant = financialApplicant;
    }

    public JSONObject toJson(){
        try {
            // Gson walks both nested applicants, including their inherited CommonApplicant fields,
            // and the string is reparsed into a JSONObject.
            String json = new GsonBuilder().create().toJson(this, PersonalDetails.class);
            return new JSONObject(json);
        } catch (JSONException e) {
            EduvanzLogger.error(e);
        }
        // Reached only after a parse failure, so callers receive null and must check for it.
        return null;
    }

    /**
     * Returns this unchanged; the context is not used.
     */
    public PersonalDetails includeExtraParams( Context context){
        return this;
    }
}
