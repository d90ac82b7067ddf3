/*
 * Carries the personal, address, employment and document details shared by both applicant kinds as
 * plain strings, each mapped by its @SerializedName to a JSON key so Gson can write or read it.
 * Construction seeds only the email and mobile number from stored preferences; every other field
 * starts null and is filled through setters or by Gson. No setter validates or converts its input,
 * so dates, pins and amounts keep whatever format the caller supplies. makePermanentSameAsCurrent
 * copies part of the current address block into the permanent one and should run after the current
 * fields hold their final values.
 */
package com.prirovan.model.personal;

import android.content.Context;

import com.prirovan.utils.PreferenceManager;
import com.google.gson.annotations.SerializedName;

/**
 * Subclassed by the applicant types, which add their own serialized fields; Gson also writes the
 * fields declared in this superclass when it serialises a subclass.
 */
public class CommonApplicant {

    /**
     * Not set by this constructor; Applicant fills it from preferences, while a FinancialApplicant
     * leaves it null unless a setter or Gson assigns it.
     */
    @SerializedName("applicant_id")
    private String applicantId;

    @SerializedName("first_name")
    private String firstName;

    /**
     * The capitalised field names do not change the JSON, since the annotations fix the keys as
     * middle_name and last_name; their setters assign without this because the parameter names
     * differ only in case.
     */
    @SerializedName("middle_name")
    private String MiddleName;

    @SerializedName("last_name")
    private String LastName;

    /**
     * Kept as a raw string; nothing here parses or checks the date format.
     */
    @SerializedName("dob")
    private String dob;

    /**
     * The Java field is gender but the JSON key is gender_id, so a search by key must use the
     * annotation value.
     */
    @SerializedName("gender_id")
    private String gender;

    @SerializedName("marital_status")
    private String maritalStatus;

    @SerializedName("father_spouse_name")
    private String fatherSpouseName;

    @SerializedName("mother_name")
    private String motherName;

    /**
     * Identity numbers are stored exactly as given, with no length or character checks.
     */
    @SerializedName("aadhar_number")
    private String aadharNumber;

    @SerializedName("pan_number")
    private String panNumber;

    @SerializedName("ckyc_number")
    private String ckycNumber;

    /**
     * The KYC, current and permanent address blocks each pair a city and state value with separate
     * city-name and state-name fields; setting one of a pair never updates the other.
     */
    @SerializedName("kyc_address")
    private String kycAddress;

    @SerializedName("kyc_landmark")
    private String kycAddressLandMark;

    @SerializedName("kyc_address_pin")
    private String kycAddressPinCode;

    @SerializedName("kyc_address_city")
    private String kycAddressCity;

    @SerializedName("kyc_address_city_name")
    private String kycAddressCityName;

    @SerializedName("kyc_address_state")
    private String kycAddressState;

    @SerializedName("kyc_address_state_name")
    private String kycAddressStateName;

    /**
     * Income is a string, so any arithmetic needs the caller to parse it and handle a null or
     * non-numeric value.
     */
    @SerializedName("annual_income")
    private String annualIncome;

    @SerializedName("current_address")
    private String currentAddress;

    @SerializedName("current_landmark")
    private String currentAddressLandMark;

    @SerializedName("current_address_pin")
    private String currentAddressPinCode;

    @SerializedName("current_address_city")
    private String currentAddressCity;

    @SerializedName("current_address_city_name")
    private String currentAddressCityName;

    @SerializedName("current_address_state")
    private String currentAddressState;

    @SerializedName("current_address_state_name")
    private String currentAddressStateName;

    /**
     * Rent, residence type and stay duration belong to the current block and are among the values
     * copied by makePermanentSameAsCurrent.
     */
    @SerializedName("current_address_rent")
    private String currentMonthlyRent;

    @SerializedName("current_residence_type")
    private String currentResidenceType;

    @SerializedName("current_address_stay_duration")
    private String currentDuration;

    /**
     * The four same-as flags are stored but never read inside this class, and
     * makePermanentSameAsCurrent leaves isPermanentAddressSameAsCurrent untouched, so only the
     * caller keeps that flag in step with the copied data.
     */
    @SerializedName("is_borrower_current_address_same_as")
    private String isCurrentAddressSameAs;

    @SerializedName("permanent_address")
    private String permanentAddress;

    @SerializedName("permanent_landmark")
    private String permanentAddressLandMark;

    @SerializedName("permanent_address_pin")
    private String permanentAddressPinCode;

    @SerializedName("permanent_address_city")
    private String permanentAddressCity;

    @SerializedName("permanent_address_city_name")
    private String permanentAddressCityName;

    @SerializedName("permanent_address_state")
    private String permanentAddressState;

    @SerializedName("permanent_address_state_name")
    private String permanentAddressStateName;

    @SerializedName("permanent_address_rent")
    private String permanentMonthlyRent;

    @SerializedName("permanent_residence_type")
    private String permanentResidenceType;

    @SerializedName("permanent_address_stay_duration")
    private String permanentDuration;

    @SerializedName("is_borrower_permanent_address_same_as")
    private String isPermanentAddressSameAsCurrent;

    /**
     * The coborrower flags live in this shared type, so each subclass carries them too.
     */
    @SerializedName("is_coborrower_current_address_same_as")
    private String isCoCurrentAddressSameAs;

    @SerializedName("is_coborrower_permanent_address_same_as")
    private String isCoPermanentAddressSameAsCurrent;

    /**
     * Email and mobile number have no setters or getters here; the constructor's preference values
     * are the only ones this class assigns, and Gson reaches them by reflection.
     */
    @SerializedName("mobile_number")
    private String mobileNumber;

    @SerializedName("email_id")
    private String emailId;

    public String getCurrentResidenceType() {
        return currentResidenceType;
    }

    public void setCurrentResidenceType(String currentResidenceType) {
        this.currentResidenceType = currentResidenceType;
    }

    public String getPermanentResidenceType() {
        return permanentResidenceType;
    }

    public void setPermanentResidenceType(String permanentResidenceType) {
        this.permanentResidenceType = permanentResidenceType;
    }

    /**
     * The office landmark field is declared below these accessors, away from the other office
     * fields, but Gson picks it up like any other annotated field.
     */
    public String getOfficeLandmark() {
        return officeLandmark;
    }

    public void setOfficeLandmark(String officeLandmark) {
        this.officeLandmark = officeLandmark;
    }

    @SerializedName("office_landmark")
    private String officeLandmark;

    /**
     * The same-as accessors pass the strings through unchanged; no value is mapped to a boolean.
     */
    public String getIsCurrentAddressSameAs() {
        return isCurrentAddressSameAs;
    }

    public void setIsCurrentAddressSameAs(String isCurrentAddressSameAs) {
        this.isCurrentAddressSameAs = isCurrentAddressSameAs;
    }

    public String getIsPermanentAddressSameAsCurrent() {
        return isPermanentAddressSameAsCurrent;
    }

    public void setIsPermanentAddressSameAsCurrent(String isPermanentAddressSameAsCurrent) {
        this.isPermanentAddressSameAsCurrent = isPermanentAddressSameAsCurrent;
    }

    public String getIsCoCurrentAddressSameAs() {
        return isCoCurrentAddressSameAs;
    }

    public void setIsCoCurrentAddressSameAs(String isCoCurrentAddressSameAs) {
        this.isCoCurrentAddressSameAs = isCoCurrentAddressSameAs;
    }

    public String getIsCoPermanentAddressSameAsCurrent() {
        return isCoPermanentAddressSameAsCurrent;
    }

    public void setIsCoPermanentAddressSameAsCurrent(String isCoPermanentAddressSameAsCurrent) {
        this.isCoPermanentAddressSameAsCurrent = isCoPermanentAddressSameAsCurrent;
    }

    /**
     * Office fields follow the same split as the home addresses: office city and state each have a
     * separate name field.
     */
    @SerializedName("office_address")
    private String officeAddress;

    @SerializedName("office_address_pin")
    private String officePinCode;

    @SerializedName("office_address_city")
    private String officeCity;

    @SerializedName("office_address_city_name")
    private String officeAddressCityName;

    @SerializedName("office_address_state")
    private String officeState;

    @SerializedName("office_address_state_name")
    private String officeAddressStateName;

    /**
     * Stored under the employer_email_address key although the Java name is workEmail.
     */
    @SerializedName("employer_email_address")
    private String workEmail;

    @SerializedName("employer_id")
    private String employerId;
    @SerializedName("employer_name")
    private String employerName;
    @SerializedName("employer_type")
    private String employerType;
    @SerializedName("current_employment_duration")
    private String currentEmployerDuration;

    /**
     * docId is read from the doc_type key. Nothing in this class assigns either document field, so
     * both stay null unless filled by reflection such as Gson deserialisation.
     */
    @SerializedName("doc_type")
    private String docId;

    @SerializedName("doc_path")
    private String docPath;

    /**
     * Reads the stored email and mobile number once, so later preference changes do not reach an
     * existing object. When Gson builds this type from JSON it finds no no-argument constructor
     * and allocates the object without running this one, so these preferences are not read then.
     */
    public CommonApplicant(Context context){
        emailId = PreferenceManager.getString(context, "email");
        mobileNumber = PreferenceManager.getString(context, "mobileNumber");
    }
    public String getApplicantId() {
        return applicantId;
    }

    /**
     * Public so the Applicant constructor can set the private field after super returns.
     */
    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public void setMiddleName(String middleName) {
        MiddleName = middleName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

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

    public String getAadharNumber() {
        return aadharNumber;
    }

    public void setAadharNumber(String aadharNumber) {
        this.aadharNumber = aadharNumber;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public void setPanNumber(String panNumber) {
        this.panNumber = panNumber;
    }

    public String getKycAddressCityName() {
        return kycAddressCityName;
    }

    public void setKycAddressCityName(String kycAddressCityName) {
        this.kycAddressCityName = kycAddressCityName;
    }

    public String getKycAddressStateName() {
        return kycAddressStateName;
    }

    public void setKycAddressStateName(String kycAddressStateName) {
        this.kycAddressStateName = kycAddressStateName;
    }

    /**
     * City and state names are returned as stored; they are not derived from the city and state
     * values.
     */
    public String getCurrentAddressCityName() {
        return this.currentAddressCityName;
    }

    public String getCurrentAddressStateName() {
        return this.currentAddressStateName;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public String getCurrentAddressLandMark() {
        return currentAddressLandMark;
    }

    public void setCurrentAddressLandMark(String currentAddressLandMark) {
        this.currentAddressLandMark = currentAddressLandMark;
    }

    public String getCurrentAddressPinCode() {
        return currentAddressPinCode;
    }

    public void setCurrentAddressPinCode(String currentAddressPinCode) {
        this.currentAddressPinCode = currentAddressPinCode;
    }

    public String getCurrentAddressCity() {
        return currentAddressCity;
    }

    public void setCurrentAddressCity(String currentAddressCity) {
        this.currentAddressCity = currentAddressCity;
    }

    public String getCurrentAddressState() {
        return currentAddressState;
    }

    public void setCurrentAddressState(String currentAddressState) {
        this.currentAddressState = currentAddressState;
    }

    /**
     * Setting a name here does not change currentAddressCity or currentAddressState.
     */
    public void setCurrentAddressCityName(String currentAddressCityName) {
        this.currentAddressCityName = currentAddressCityName;
    }

    public void setCurrentAddressStateName(String currentAddressStateName) {
        this.currentAddressStateName = currentAddressStateName;
    }

    /**
     * Returned as the raw string; a caller adding rents must parse it and decide what a null
     * means.
     */
    public String getCurrentMonthlyRent() {
        return currentMonthlyRent;
    }

    public void setCurrentMonthlyRent(String currentMonthlyRent) {
        this.currentMonthlyRent = currentMonthlyRent;
    }

    public String getCkycNumber() {
        return ckycNumber;
    }

    public void setCkycNumber(String ckycNumber) {
        this.ckycNumber = ckycNumber;
    }

    public String getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(String currentDuration) {
        this.currentDuration = currentDuration;
    }

    /**
     * These permanent accessors touch the same fields that makePermanentSameAsCurrent overwrites,
     * so a value set here before that call is lost.
     */
    public String getPermanentAddress() {
        return permanentAddress;
    }

    public void setPermanentAddress(String permanentAddress) {
        this.permanentAddress = permanentAddress;
    }

    public String getPermanentAddressLandMark() {
        return permanentAddressLandMark;
    }

    public void setPermanentAddressLandMark(String permanentAddressLandMark) {
        this.permanentAddressLandMark = permanentAddressLandMark;
    }

    public String getPermanentAddressPinCode() {
        return permanentAddressPinCode;
    }

    public void setPermanentAddressPinCode(String permanentAddressPinCode) {
        this.permanentAddressPinCode = permanentAddressPinCode;
    }

    public String getPermanentAddressCity() {
        return permanentAddressCity;
    }

    public void setPermanentAddressCity(String permanentAddressCity) {
        this.permanentAddressCity = permanentAddressCity;
    }

    /**
     * The permanent city and state names are not touched by makePermanentSameAsCurrent, so after a
     * copy they can still describe an earlier address.
     */
    public String getPermanentAddressCityName() {
        return permanentAddressCityName;
    }

    public void setPermanentAddressCityName(String permanentAddressCityName) {
        this.permanentAddressCityName = permanentAddressCityName;
    }

    public String getPermanentAddressState() {
        return permanentAddressState;
    }

    public void setPermanentAddressState(String permanentAddressState) {
        this.permanentAddressState = permanentAddressState;
    }

    public String getPermanentAddressStateName() {
        return permanentAddressStateName;
    }

    public void setPermanentAddressStateName(String permanentAddressStateName) {
        this.permanentAddressStateName = permanentAddressStateName;
    }

    public String getPermanentMonthlyRent() {
        return permanentMonthlyRent;
    }

    public void setPermanentMonthlyRent(String permanentMonthlyRent) {
        this.permanentMonthlyRent = permanentMonthlyRent;
    }

    public String getPermanentDuration() {
        return permanentDuration;
    }

    public void setPermanentDuration(String permanentDuration) {
        this.permanentDuration = permanentDuration;
    }

    /**
     * Employment setters sit ahead of their getters; each stores the string as given, with no
     * trimming or checks.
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

    public void setOfficePinCode(String officePinCode) {
        this.officePinCode = officePinCode;
    }

    public void setOfficeCity(String officeCity) {
        this.officeCity = officeCity;
    }

    /**
     * Each employment getter returns null for a field never set.
     */
    public String getEmployerId() {
        return employerId;
    }

    public String getEmployerName() {
        return employerName;
    }

    public String getEmployerType() {
        return employerType;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public String getCurrentEmployerDuration() {
        return currentEmployerDuration;
    }

    public String getWorkEmail() {
        return workEmail;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public String getOfficePinCode() {
        return officePinCode;
    }

    public String getOfficeCity() {
        return officeCity;
    }

    public String getOfficeAddressCityName() {
        return officeAddressCityName;
    }

    public String getOfficeState() {
        return officeState;
    }

    public void setOfficeState(String officeState) {
        this.officeState = officeState;
    }

    public String getOfficeAddressStateName() {
        return officeAddressStateName;
    }

    public void setOfficeAddressStateName(String officeAddressStateName) {
        this.officeAddressStateName = officeAddressStateName;
    }

    /**
     * Sets the office city name only; officeCity keeps its own value.
     */
    public void setOfficeAddressCityName(String officeAddressCityName) {
        this.officeAddressCityName = officeAddressCityName;
    }

    /**
     * KYC address accessors are independent of the current and permanent blocks;
     * makePermanentSameAsCurrent neither reads nor writes them.
     */
    public String getKycAddress() {
        return kycAddress;
    }

    public void setKycAddress(String kycAddress) {
        this.kycAddress = kycAddress;
    }

    public String getKycAddressLandMark() {
        return kycAddressLandMark;
    }

    public void setKycAddressLandMark(String kycAddressLandMark) {
        this.kycAddressLandMark = kycAddressLandMark;
    }

    public String getKycAddressPinCode() {
        return kycAddressPinCode;
    }

    public void setKycAddressPinCode(String kycAddressPinCode) {
        this.kycAddressPinCode = kycAddressPinCode;
    }

    public String getKycAddressCity() {
        return kycAddressCity;
    }

    public void setKycAddressCity(String kycAddressCity) {
        this.kycAddressCity = kycAddressCity;
    }

    public String getKycAddressState() {
        return kycAddressState;
    }

    public void setKycAddressState(String kycAddressState) {
        this.kycAddressState = kycAddressState;
    }

    /**
     * Copies eight current values into the permanent ones: address, landmark, pin, city, state,
     * rent, residence type and duration; city name, state name and the same-as flags are not
     * copied. Strings are immutable, so a later setter on a current field leaves the copy as it
     * was, and the method must run again after such edits. Example: with currentMonthlyRent
     * "15000" and permanentMonthlyRent null, after the call both are "15000".
     */
    public void makePermanentSameAsCurrent() {
        // The current fields are only read, never cleared, so both blocks hold the same strings
        // afterwards.
        this.permanentAddress = currentAddress;
        this.permanentAddressLandMark = currentAddressLandMark;
        this.permanentAddressPinCode = currentAddressPinCode;
        this.permanentAddressCity = currentAddressCity;
        this.permanentAddressState = currentAddressState;
        this.permanentMonthlyRent = currentMonthlyRent;
        this.permanentResidenceType = currentResidenceType;
        this.permanentDuration = currentDuration;
    }

    /**
     * The document getters have no matching setters and return null unless the fields were filled
     * by reflection.
     */
    public String getDocPath() {
        return docPath;
    }

    public String getDocId() {
        return docId;
    }
}
