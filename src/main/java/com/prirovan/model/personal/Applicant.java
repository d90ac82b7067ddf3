/*
 * Adds loan-specific answers to the shared applicant fields and fills the applicant id from stored
 * preferences when it is built. Gson writes each extra string under its annotated key, so
 * profession, looking_loan_for, applicant_conscent, covid_conscent and fk_applicant_type_id sit
 * beside the inherited keys in the same JSON object.
 */
package com.prirovan.model.personal;

import android.content.Context;

import com.prirovan.utils.PreferenceManager;
import com.google.gson.annotations.SerializedName;

public class Applicant extends CommonApplicant {

    @SerializedName("profession")
    private String profession;

    @SerializedName("looking_loan_for")
    private String lookingLoanFor;

    @SerializedName("applicant_conscent")
    private String applicantConscent;

    @SerializedName("covid_conscent")
    private String covidConscent;

    @SerializedName("fk_applicant_type_id")
    private String applicantTypeId;

    public Applicant(Context context) {
        super(context);
        // Runs after super, so email and mobile number are already set; the id is whatever
        // preferences hold under applicantId, and it can still be replaced through setApplicantId.
        setApplicantId(PreferenceManager.getString(context, "applicantId"));
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getLookingLoanFor() {
        return lookingLoanFor;
    }

    public void setLookingLoanFor(String lookingLoanFor) {
        this.lookingLoanFor = lookingLoanFor;
    }

    public String getApplicantConscent() {
        return applicantConscent;
    }

    public void setApplicantConscent(String applicantConscent) {
        this.applicantConscent = applicantConscent;
    }

    public String getCovidConscent() {
        return covidConscent;
    }

    public void setCovidConscent(String covidConscent) {
        this.covidConscent = covidConscent;
    }

    public String getApplicantTypeId() {
        return applicantTypeId;
    }

    public void setApplicantTypeId(String applicantTypeId) {
        this.applicantTypeId = applicantTypeId;
    }
}
