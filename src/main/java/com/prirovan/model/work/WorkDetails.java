/*
 * Holds one applicant's work details: profession, employer id, name and type, annual income,
 * employment duration, work email and office address. Each field is mapped by @SerializedName to a
 * JSON key for Gson. The constructor fills the lead, student and financial applicant ids from
 * stored preferences, using the same keys as ResidentialDetails, and all other fields come through
 * setters. The class declares no getters.
 */
package com.prirovan.model.work;

import android.content.Context;

import com.prirovan.utils.PreferenceManager;
import com.google.gson.annotations.SerializedName;

public class WorkDetails
{
    @SerializedName("profession")
    private String profession;
    @SerializedName("employer_id")
    private String employerId;
    @SerializedName("employer_name")
    private String employerName;
    @SerializedName("employer_type")
    private String employerType;
    /**
     * Income and duration are strings with no parsing or range check here.
     */
    @SerializedName("annual_income")
    private String annualIncome;
    @SerializedName("current_employment_duration")
    private String currentEmployerDuration;
    @SerializedName("employer_email_address")
    private String workEmail;

    /**
     * These ids are set only in the constructor; no setter exists for them.
     */
    @SerializedName("student_id")
    private String studentId;
    @SerializedName("applicant_id")
    private String applicantId;
    @SerializedName("lead_id")
    private String leadId;

    /**
     * Office city and state have one field each, with no _name companion as in the residential
     * model.
     */
    @SerializedName("office_address")
    private String officeAddress;
    @SerializedName("office_landmark")
    private String officeLandmark;
    @SerializedName("office_address_pin")
    private String officePinCode;
    @SerializedName("office_address_city")
    private String officeCity;
    @SerializedName("office_address_state")
    private String officeState;

    /**
     * Ids are read once, so later preference changes do not update this object.
     */
    public WorkDetails(Context context){
        leadId = PreferenceManager.getString(context, "leadId");
        studentId = PreferenceManager.getString(context, "studentId");
        applicantId = PreferenceManager.getString(context, "financialApplicantId"); }

    /**
     * Employer id and name have separate setters and separate JSON keys, and nothing here keeps
     * them consistent.
     */
    public void setEmployerId(String employerId) {
        this.employerId = employerId;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public void setEmployerType(String employerType) {
        this.employerType = employerType;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public void setCurrentEmployerDuration(String currentEmployerDuration) {
        this.currentEmployerDuration = currentEmployerDuration;
    }

    public void setWorkEmail(String workEmail) {
        this.workEmail = workEmail;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public void setOfficeLandmark(String officeLandmark) {
        this.officeLandmark = officeLandmark;
    }

    public void setOfficePinCode(String officePinCode) {
        this.officePinCode = officePinCode;
    }

    public void setOfficeCity(String officeCity) {
        this.officeCity = officeCity;
    }

    public void setOfficeState(String officeState) {
        this.officeState = officeState;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }
}
