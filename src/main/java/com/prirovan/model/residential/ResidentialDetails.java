/*
 * Holds one applicant's residential details: current and permanent address, residence type, rent,
 * stay duration, same-as flags, and parent or spouse names. Each field is mapped by
 * @SerializedName to the JSON key Gson uses when it reads or writes the object. The constructor
 * fills the lead, student and financial applicant ids from stored preferences, so a Context is
 * needed to build one. The other fields are filled through setters. makePermanentSameAsCurrent
 * copies the current address block onto the permanent one and marks one of two same-as flags, so
 * it must run after the current fields are set.
 */
package com.prirovan.model.residential;

import android.content.Context;

import com.prirovan.utils.PreferenceManager;
import com.google.gson.annotations.SerializedName;

public class ResidentialDetails
{
    /**
     * Current address block. City and state each have two fields, one of them keyed with a _name
     * suffix, and makePermanentSameAsCurrent copies both fields of each pair.
     */
    @SerializedName("current_landmark")
    private String currentAddressLandMark;
    @SerializedName("current_address")
    private String currentAddress;
    @SerializedName("current_address_city")
    private String currentAddressCity;
    @SerializedName("current_address_city_name")
    private String currentAddressCityName;
    /**
     * Rent and stay duration are kept as plain strings; nothing here parses or checks them, so any
     * text set is serialized as given.
     */
    @SerializedName("current_address_rent")
    private String currentMonthlyRent;
    @SerializedName("current_address_stay_duration")
    private String currentDuration;
    @SerializedName("current_address_pin")
    private String currentAddressPinCode;
    @SerializedName("current_address_state")
    private String currentAddressState;
    @SerializedName("current_address_state_name")
    private String currentAddressStateName;
    @SerializedName("current_residence_type")
    private String currentResidenceType;

    /**
     * The three id fields have no setters: only the constructor assigns them, from the preference
     * keys studentId, financialApplicantId and leadId.
     */
    @SerializedName("student_id")
    private String studentId;
    @SerializedName("applicant_id")
    private String applicantId;
    @SerializedName("lead_id")
    private String leadId;

    @SerializedName("permanent_landmark")
    private String permanentAddressLandMark;
    @SerializedName("permanent_address")
    private String permanentAddress;
    @SerializedName("permanent_address_city")
    private String permanentAddressCity;
    @SerializedName("permanent_address_city_name")
    private String permanentAddressCityName;
    @SerializedName("permanent_address_rent")
    private String permanentMonthlyRent;
    @SerializedName("permanent_address_stay_duration")
    private String permanentDuration;
    @SerializedName("permanent_address_pin")
    private String  permanentAddressPinCode;
    @SerializedName("permanent_address_state")
    private String permanentAddressState;
    @SerializedName("permanent_address_state_name")
    private String permanentAddressStateName;
    @SerializedName("permanent_residence_type")
    private String permanentResidenceType;
    /**
     * Same-as flags are strings. makePermanentSameAsCurrent writes "2" into either the borrower
     * flag or the co-borrower flag, while isCurrentAddressSameAs changes only through its own
     * setter.
     */
    @SerializedName("is_borrower_permanent_address_same_as")
    private String isPermanentAddressSameAsCurrent;
    @SerializedName("is_borrower_current_address_same_as")
    private String isCurrentAddressSameAs;

    @SerializedName("is_coborrower_permanent_address_same_as")
    private String isPermanentAddressSameAsCurrentCo;
    @SerializedName("father_spouse_name")
    private String fatherSpouseName;
    @SerializedName("mother_name")
    private String motherName;

    /**
     * Reads the three ids once at construction, so a later change to the stored preferences does
     * not reach an instance that already exists.
     */
    public ResidentialDetails(Context context){
        leadId = PreferenceManager.getString(context, "leadId");
        studentId = PreferenceManager.getString(context, "studentId");
        applicantId = PreferenceManager.getString(context, "financialApplicantId");    }

    /**
     * Only these two name fields and isCurrentAddressSameAs have getters; every other field is set
     * in this class but has no getter here.
     */
    public String getFatherSpouseName() {
        return fatherSpouseName;
    }

    public void setFatherSpouseName(String fatherSpouseName) {
        this.fatherSpouseName = fatherSpouseName;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public void setCurrentResidenceType(String currentResidenceType) {
        this.currentResidenceType = currentResidenceType;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public void setCurrentAddressLandMark(String currentAddressLandMark) {
        this.currentAddressLandMark = currentAddressLandMark;
    }

    public void setCurrentAddressPinCode(String currentAddressPinCode) {
        this.currentAddressPinCode = currentAddressPinCode;
    }

    public void setCurrentAddressCity(String currentAddressCity) {
        this.currentAddressCity = currentAddressCity;
    }

    public void setCurrentAddressCityName(String currentAddressCityName) {
        this.currentAddressCityName = currentAddressCityName;
    }

    public void setCurrentAddressState(String currentAddressState) {
        this.currentAddressState = currentAddressState;
    }

    public void setCurrentAddressStateName(String currentAddressStateName) {
        this.currentAddressStateName = currentAddressStateName;
    }

    public void setCurrentMonthlyRent(String currentMonthlyRent) {
        this.currentMonthlyRent = currentMonthlyRent;
    }

    public void setCurrentDuration(String currentDuration) {
        this.currentDuration = currentDuration;
    }

    public void setPermanentResidenceType(String permanentResidenceType) {
        this.permanentResidenceType = permanentResidenceType;
    }

    public void setPermanentAddress(String permanentAddress) {
        this.permanentAddress = permanentAddress;
    }

    public void setPermanentAddressLandMark(String permanentAddressLandMark) {
        this.permanentAddressLandMark = permanentAddressLandMark;
    }

    public void setPermanentAddressPinCode(String permanentAddressPinCode) {
        this.permanentAddressPinCode = permanentAddressPinCode;
    }

    public void setPermanentAddressCity(String permanentAddressCity) {
        this.permanentAddressCity = permanentAddressCity;
    }

    public void setPermanentAddressCityName(String permanentAddressCityName) {
        this.permanentAddressCityName = permanentAddressCityName;
    }

    public void setPermanentAddressState(String permanentAddressState) {
        this.permanentAddressState = permanentAddressState;
    }

    public void setPermanentAddressStateName(String permanentAddressStateName) {
        this.permanentAddressStateName = permanentAddressStateName;
    }

    public void setPermanentMonthlyRent(String permanentMonthlyRent) {
        this.permanentMonthlyRent = permanentMonthlyRent;
    }

    public void setPermanentDuration(String permanentDuration) {
        this.permanentDuration = permanentDuration;
    }

    /**
     * Borrower same-as flag; makePermanentSameAsCurrent sets it to "2" when called with type "1".
     */
    public void setIsPermanentAddressSameAsCurrent(String isPermanentAddressSameAsCurrent) {
        this.isPermanentAddressSameAsCurrent = isPermanentAddressSameAsCurrent;
    }

    public void setIsPermanentAddressSameAsCurrentCo(String isPermanentAddressSameAsCurrentCo) {
        this.isPermanentAddressSameAsCurrentCo = isPermanentAddressSameAsCurrentCo;
    }

    public String getIsCurrentAddressSameAs() {
        return isCurrentAddressSameAs;
    }

    public void setIsCurrentAddressSameAs(String isCurrentAddressSameAs) {
        this.isCurrentAddressSameAs = isCurrentAddressSameAs;
    }

    /**
     * A type of "1" marks the borrower flag; any other value, such as "2" or "", marks the
     * co-borrower flag. A null type throws NullPointerException because equalsIgnoreCase is called
     * on it. Example: type "1" sets isPermanentAddressSameAsCurrent to "2" and leaves
     * isPermanentAddressSameAsCurrentCo as it was.
     */
    public void makePermanentSameAsCurrent(String type){
        if(type.equalsIgnoreCase("1"))
            setIsPermanentAddressSameAsCurrent("2");
        else
            setIsPermanentAddressSameAsCurrentCo("2");

        // Strings are immutable, so sharing references is enough. The ten copied fields are
        // address, landmark, PIN, city code, city name, state code, state name, rent, residence
        // type and duration.
        permanentAddress = currentAddress;
        // Each assignment is a one-time snapshot: setting a current field after this call does not
        // change the permanent copy, so call this again after any edit.
        permanentAddressLandMark = currentAddressLandMark;
        permanentAddressPinCode = currentAddressPinCode;
        permanentAddressCity = currentAddressCity;
        permanentAddressCityName = currentAddressCityName;
        permanentAddressState = currentAddressState;
        permanentAddressStateName = currentAddressStateName;
        permanentMonthlyRent = currentMonthlyRent;
        permanentResidenceType = currentResidenceType;
        // A current field that is still null is copied as null, overwriting any permanent value
        // set earlier.
        permanentDuration = currentDuration;
    }

}
